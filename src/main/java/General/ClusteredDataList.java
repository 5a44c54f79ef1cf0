/*
 * Keeps one ClusteredRecordList per station. add finds the station's list, or creates one for a
 * new station, and adds the entry by type; the index getters and getRawestEntry then read from
 * those lists. A unique code of -1 counts as unassigned.
 */
package General;

public abstract class ClusteredDataList extends BasicDataList{

public final String getDataTypeMnemonic(){
	return "";
	}

//==========================================================
public boolean add(Entry entry, int entryType, AbstractStation station){
	boolean added = false;

	int index = getStationIndex(station);
	boolean newStation = false;
	ClusteredRecordList stationRecordList;
	if (index >= 0){
		stationRecordList = (ClusteredRecordList)recordLists.elementAt(index);

		// A known station stored without a code takes the incoming one; a different code other
		// than -1 only prints a warning, and the stored code is kept.
		AbstractStation masterCopyStation = getStation(index);
		if (masterCopyStation.getUniqueCode() == -1){
			if (station.getUniqueCode() != -1){
				masterCopyStation.setUniqueCode(station.getUniqueCode()); // assign this station id to the master copy station
				}
			}
		else{
			if (station.getUniqueCode() != -1 && station.getUniqueCode() != masterCopyStation.getUniqueCode()){
				System.out.println("The same station ("+masterCopyStation.getUrsi()+") with different SID encountered");
				}
			}
		}
	else{
		newStation = true;
		// createRecordList must return a ClusteredRecordList, or this cast fails.
		stationRecordList = (ClusteredRecordList)createRecordList();
		}

	added = stationRecordList.addEntry(entry, entryType);

	if (newStation){
		// The new station is registered after its first entry, whether or not addEntry reported it
		// as added.
		addNewStation(station, stationRecordList);
		}

	return added;
	}


public int getFirstIndex(int stInd, int entryType){
	int index = -1;
	// A station index out of range gives -1 instead of throwing.
	if (stInd >= 0 && stInd < getStationsQty()){
		ClusteredRecordList recordList = (ClusteredRecordList)getRecordList(stInd);
		index = recordList.getFirstIndex(entryType);
		}
	return index;
	}

public int getLastIndex(int stInd, int entryType){
	int index = -1;
	if (stInd >= 0 && stInd < getStationsQty()){
		ClusteredRecordList recordList = (ClusteredRecordList)getRecordList(stInd);
		index = recordList.getLastIndex(entryType);
		}
	return index;
	}

public Entry getRawestEntry(int stInd, int recordInd){
	// The record at these indexes must be a ClusteredRecord.
	ClusteredRecord cluster = (ClusteredRecord)getRecord(stInd, recordInd);
	return cluster.getRawestEntry();
	}

}
