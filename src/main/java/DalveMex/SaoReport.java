/*
 * Writes one request's measurements to an SAO or SAO XML file, depending on the client's
 * reportFormat, and moves it to the client's remote folder. The measurement list is loaded first,
 * and the file is written only if that step succeeds.
 */
package DalveMex;

import CyvaVo.BadDigisondeFileException;

import General.C;
import General.IllegalDataFieldException;
import General.Util;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * It creates SAO or SAOXML report for the single client-REQUEST.
 */

public class SaoReport extends Report
{
	/**
	 * Any reportFormat other than 1 or 2 is rejected with a RuntimeException, so getFileExtension
	 * only ever sees these two values.
	 */
	protected SaoReport(DalveMex_ControlPar cp, Request request) throws SQLException
	{
		super(cp, request);
		// 1 = SAO, 2 = SAO XML
		if (!((client.reportFormat == 1) || (client.reportFormat == 2)))
			throw new RuntimeException("client.reportFormat == " + client.reportFormat);
	}


	public String getFileExtension()
	{
		return (client.reportFormat == 1? ".sao" : "_sao.xml");
	}


	/**
	 * The first finally closes only the files, keeping sl open for the writing phase unless
	 * loading failed. Returns true only when the file was written and moved.
	 */
	public boolean createReport()
	{
		boolean result = false;
		String queryStr = new StringBuilder("SELECT MeasID,TimeUT,StrTimeUT,SCount,IExists FROM MeasListInfo(")
			.append(request.locationID).append(",'")
			.append(request.startUT.toTimestamp()).append("','")
			.append(request.endUT.toTimestamp()).append("')").toString();

		try {
			sl.readFromDIDB(sl.statement, queryStr, null, location.ursiCode);
			result = true;
		}
		catch (SQLException ex) {
			Util.printThreadStackTrace(ex);
		}
		finally {
			sl.closeFiles();
			if (!result) sl.close();
		}

		if (!result) return false;

		Exception exception = null;
		result = false;

		// Output file format codes for SAO and SAO XML
		int format = (client.reportFormat == 1? 43 : 50);
		// The file is first built in the local output directory chosen for the client and then
		// moved.
		String localFilename = new File(cp.checkLocalOutputDir(client), getFilename()).getPath();

		try {
			int countSAO = sl.totalRecords();
			sl.createOutFile(localFilename, format);
			int currentRecord;
			for (currentRecord = 0; currentRecord < countSAO; currentRecord++) {
				// Each record is read and then appended, in index order from 0 to totalRecords
				// minus 1.
				sl.readRecord(currentRecord, 3);
				sl.addInOutFile(currentRecord);
			}
			sl.finishOutFile();
			sl.closeFiles();

			result = cp.moveFileToClientRemoteDir(getFilename(), client);
		}
		catch (SQLException ex) {
			exception = ex;
		}
		catch (IOException ex) {
			exception = ex;
		}
		catch (BadDigisondeFileException ex) {
			exception = ex;
		}
		catch (IllegalDataFieldException ex) {
			exception = ex;
		}
		finally {
			if (exception != null) Util.printThreadStackTrace(exception);
			sl.closeFiles();
			sl.close();
		}

		// On failure the local file is deleted so that no partial report remains.
		if (result)
			Util.showMsg(new StringBuilder(
				"Client ").append(client.shortName).append(", report for station ").append(location.ursiCode).append(C.EOL)
				.append("time interval UT ").append(request.startUT.toShortUT()).append(" - ").append(request.endUT.toShortUT()).append(C.EOL)
				.append(" was created in client's reports folder, file name: ").append(getFilename()).toString());
		else new File(localFilename).delete();

		return result;
	}
}
