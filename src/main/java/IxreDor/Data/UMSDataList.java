/*
 * Holds the records of one UMS operation code, grouped by station on top of ClusteredDataList. New
 * records are UMSCluster objects and new per-station lists are UMSRecordList objects, and all of
 * them share one UMSClusterDesc built from the operation code. Names and file names can be built
 * for one cluster, for a range of clusters, or for all clusters of a station, each for a chosen
 * entry type. The Temp variants give the same result as the plain ones, and the Full variants
 * place the name in the temp directory. close and leaveElements remove a station once its list is
 * closed or filtered down to nothing.
 */
package IxreDor.Data;

import General.BasicRecordList;
import General.ClusteredDataList;
import General.TimeOrderedMetric;
import General.TimeScale;

import IxreDor.Const;

import java.io.File;

/**
 * Класс для хранения массивов данных по одной задаче УМС.
 *
 */
public class UMSDataList extends ClusteredDataList {

	/**
	 * Operation code given to the cluster descriptor and to every record list created by
	 * createRecordList.
	 */
	private int opCode; //: код задачи
	/**
	 * A single descriptor shared by every cluster made in createRecord, so each cluster resolves
	 * entry types and grouped extensions the same way.
	 */
	private UMSClusterDesc dsc;

	public UMSDataList(int opCode) {
		this.opCode = opCode;
		dsc = new UMSClusterDesc(opCode);
	}

	@Override
	public TimeOrderedMetric createRecord(double timeInMinutes) {
		// Each new cluster gets the shared descriptor and its own time in minutes.
		return new UMSCluster(dsc, timeInMinutes);
	}

	@Override
	public BasicRecordList createRecordList() {
		return new UMSRecordList(opCode);
	}

	public int getOperationCode() {
		return opCode;
	}

	public UMSClusterDesc getUMSClusterDesc() {
		return dsc;
	}


	//: один кластер
	//: задаются индекс станции и индекс кластера
	@Override
	public String createName(int stInd, int ind, int entryType) {
		return create_Name(stInd, ind, entryType);
	}

	@Override
	public String createTempName(int stInd, int ind, int entryType) {
		return create_Name(stInd, ind, entryType);
	}

	@Override
	public String createFileName(int stInd, int ind, int entryType) {
		return create_FileName(stInd, ind, entryType);
	}

	@Override
	public String createTempFileName(int stInd, int ind, int entryType) {
		return create_FileName(stInd, ind, entryType);
	}

	@Override
	public String createFullFileName(int stInd, int ind, int entryType) {
		String name = createFileName(stInd, ind, entryType);
		if (name != null) {
			// A null name stays null, so a missing cluster or entry gives no path; otherwise a
			// name such as "x.dat" becomes that name inside the temp directory.
			name = (new File(Const.getTempDir(), name)).getPath();
		}
		return name;
	}

	public String createTempFullFileName(int stInd, int ind, int entryType) {
		String name = createTempFileName(stInd, ind, entryType);
		if (name != null) {
			name = (new File(Const.getTempDir(), name)).getPath();
		}
		return name;
	}

	private String create_Name(int stInd, int ind, int entryType) {
		String name = null;

		//: один кластер | сеанс
		UMSCluster record = (UMSCluster)getRecord(stInd, ind);
		// Gives null when there is no cluster at the index, or when the cluster holds no entry of
		// the requested type.
		if (record != null && record.isEntryPresent(entryType)) {
			name = record.getEntry(entryType).createName();
		}

		return name;
	}

	private String create_FileName(int stInd, int ind, int entryType) {
		String name = null;

		//: один кластер | сеанс
		UMSCluster record = (UMSCluster)getRecord(stInd, ind);
		if (record != null && record.isEntryPresent(entryType)) {
			name = record.getEntry(entryType).createFileName();
		}

		return name;
	}


	//: несколько кластеров одной станции
	//: задаются индексы начального и конечного кластера

	public String createName(int stInd, int ind1, int ind2, int entryType) {
		return create_Name(stInd, ind1, ind2, entryType);
	}

	public String createTempName(int stInd, int ind1, int ind2, int entryType) {
		return create_Name(stInd, ind1, ind2, entryType);
	}

	public String createFileName(int stInd, int ind1, int ind2, int entryType) {
		return create_FileName(stInd, ind1, ind2, entryType);
	}

	public String createTempFileName(int stInd, int ind1, int ind2, int entryType) {
		return create_FileName(stInd, ind1, ind2, entryType);
	}

	public String createFullFileName(int stInd, int ind1, int ind2, int entryType) {
		String name = createFileName(stInd, ind1, ind2, entryType);
		if (name != null) {
			name = (new File(Const.getTempDir(), name)).getPath();
		}
		return name;
	}

	public String createTempFullFileName(int stInd, int ind1, int ind2, int entryType) {
		String name = createTempFileName(stInd, ind1, ind2, entryType);
		if (name != null) {
			name = (new File(Const.getTempDir(), name)).getPath();
		}
		return name;
	}

	private String create_Name(int stInd, int ind1, int ind2, int entryType) {
		// Equal indices fall back to the single-cluster name, which has no grouped-extension
		// suffix.
		if (ind1 == ind2) return createName(stInd, ind1, entryType);
		String name = null;

		//: один кластер | сеанс
		UMSCluster record1 = (UMSCluster)getRecord(stInd, ind1);
		//: один кластер | сеанс
		UMSCluster record2 = (UMSCluster)getRecord(stInd, ind2);
		// Both end clusters must exist and hold the entry type; clusters between them are not
		// checked.
		if (
			record1 != null && record2 != null
			&&
			record1.isEntryPresent(entryType) && record2.isEntryPresent(entryType)
		) {
			name = super.createName(stInd, ind1, ind2);
			// The range name is the superclass range name plus "_" and the first grouped-data
			// extension of the entry type.
			name += "_" + dsc.getGroupedDataFileExtensions(entryType)[0];
		}

		return name;
	}

	private String create_FileName(int stInd, int ind1, int ind2, int entryType) {
		if (ind1 == ind2) return createFileName(stInd, ind1, entryType);
		String name = null;

		//: один кластер | сеанс
		UMSCluster record1 = (UMSCluster)getRecord(stInd, ind1);
		//: один кластер | сеанс
		UMSCluster record2 = (UMSCluster)getRecord(stInd, ind2);
		if (
			record1 != null && record2 != null
			&&
			record1.isEntryPresent(entryType) && record2.isEntryPresent(entryType)
		) {
			name = super.createFileName(stInd, ind1, ind2);
			// Same pattern as the range name, but joined with "." so the extension becomes the
			// file extension.
			name += "." + dsc.getGroupedDataFileExtensions(entryType)[0];
		}

		return name;
	}


	//: много сеансов по всем кластерам

	@Override
	public String createName(int stInd, int entryType) {
		return create_Name(stInd, entryType);
	}

	@Override
	public String createTempName(int stInd, int entryType) {
		return create_Name(stInd, entryType);
	}

	@Override
	public String createFileName(int stInd, int entryType) {
		return create_FileName(stInd, entryType);
	}

	@Override
	public String createTempFileName(int stInd, int entryType) {
		return create_FileName(stInd, entryType);
	}

	@Override
	public String createFullFileName(int stInd, int entryType) {
		String name = createFileName(stInd, entryType);
		if (name != null) {
			name = (new File(Const.getTempDir(), name)).getPath();
		}
		return name;
	}

	public String createTempFullFileName(int stInd, int entryType) {
		String name = createTempFileName(stInd, entryType);
		if (name != null) {
			name = (new File(Const.getTempDir(), name)).getPath();
		}
		return name;
	}

	private String create_Name(int stInd, int entryType) {
		//: NB: индексы ind1 и ind2 определяют начальный и конечный кластер
		//: заданной станции
		int ind1 = getFirstIndex(stInd, entryType);
		int ind2 = getLastIndex(stInd, entryType);
		// A negative first index means the station has no cluster with this entry type, so no name
		// is produced.
		if (ind1 >= 0) {
			return create_Name(stInd, ind1, ind2, entryType);
		}
		return null;
	}

	private String create_FileName(int stInd, int entryType) {
		//: NB: индексы ind1 и ind2 определяют начальный и конечный кластер
		//: заданной станции
		int ind1 = getFirstIndex(stInd, entryType);
		int ind2 = getLastIndex(stInd, entryType);
		if (ind1 >= 0) {
			return create_FileName(stInd, ind1, ind2, entryType);
		}
		return null;
	}

	public void close() {
		// Runs from the highest station index down to 0, so each deletion touches only indices
		// that have already been handled.
		for (int stInd=getStationsQty()-1; stInd>=0; stInd--) {
			close(stInd);
		}
	}

	public void close(int stInd) {
		// An out-of-range station index is ignored; otherwise the station's list is closed before
		// the station is deleted.
		if (stInd < 0 || stInd >= getStationsQty()) return;
		((UMSRecordList)getRecordList(stInd)).close();
		deleteStation(stInd);
	}

	@Override
	public void leaveElements(
		int stInd, TimeScale start, TimeScale end,
		int offsetInSeconds,
		int stepInSeconds,
		int windowInSeconds
	) {
		// An out-of-range station index is ignored, as in close.
		if (stInd < 0 || stInd >= getStationsQty()) return;
		UMSRecordList recordList = (UMSRecordList)getRecordList(stInd);
		recordList.leaveElements(start, end, offsetInSeconds, stepInSeconds, windowInSeconds);
		// The station is deleted when filtering leaves its list with zero records.
		if (recordList.totalRecords() == 0) deleteStation(stInd);
	}
}
