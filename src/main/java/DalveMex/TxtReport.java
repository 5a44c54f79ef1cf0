/*
 * Builds a plain-text table report for one request and stores it in the client's folders. The
 * measurement list for the request's location and time range is loaded first. Then a header with
 * the client, the station, two column-heading rows (names and units) and one line per record are
 * assembled in memory. createReportLine formats each record's characteristics so that they line up
 * under the headings.
 */
package DalveMex;

import CyvaVo.BadDigisondeFileException;
import CyvaVo.CH;
import CyvaVo.Scalings;

import General.C;
import General.FC;
import General.Util;

import java.io.IOException;
import java.sql.SQLException;

/**
 * It creates TXT report for the single client-REQUEST.
 */

public class TxtReport extends Report
{
	/**
	 * Rejects any reportFormat other than 3 with a RuntimeException.
	 */
	protected TxtReport(DalveMex_ControlPar cp, Request request) throws SQLException
	{
		super(cp, request);
		// 3 = TXT
		if (!(client.reportFormat == 3))
			throw new RuntimeException("client.reportFormat == " + client.reportFormat);
	}


	public String getFileExtension()
	{
		return ".rep";
	}


	/**
	 * Returns false if loading the measurement list throws, or if storing the text does not
	 * succeed.
	 */
	public boolean createReport()
	{
		boolean result = false;
		StringBuffer text = new StringBuffer();
		String tmpStr;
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
		result = false;

		Exception exception = null;

		try {
			int countSAO = sl.totalRecords();

			text.append("Northvale Sounding Lab Ionospheric Report\n");
			text.append("FOR: " + client.fullName + "\n");
			text.append("STATION URSI: " + location.ursiCode + " LAT: " + FC.DoubleToString(location.lat, 7, 2).trim() + " LON: " + FC.DoubleToString(location.lon, 7, 2).trim() + " NAME: " + location.name + "\n");
			text.append("Auto scaled - A, Validated - V, TEC units - [10^16 m^-2]\n");
			text.append("\n");

			// The time format string itself serves as the time column heading. The units row pads
			// blanks to its length plus 5, which is the length of " A/V ", so both heading rows
			// start the characteristic columns at the same place.
			tmpStr = cp.getTimeFormat() + " A/V ";                                  //  Columns headers
			String tmpStr1 = FC.padRight("", cp.getTimeFormat().length() + 5);
			for (int chIndex = 0; chIndex < DalveMexConstants.CHARACTERISTICS_LIST.length; chIndex++) {
				int iParam = DalveMexConstants.CHARACTERISTICS_LIST[chIndex];
				// The column width is CH.FORMAT[iParam][0] plus 3 when QD letters are shown and
				// plus 1 otherwise. For example, a width of 5 gives 8 or 6.
				tmpStr += FC.padLeft(CH.NAME[iParam],     CH.FORMAT[iParam][0] + (cp.getShowQDLettersEnabled()? 3 : 1));
				tmpStr1 += FC.padLeft(CH.unitsNameInBrackets(iParam), CH.FORMAT[iParam][0] + (cp.getShowQDLettersEnabled()? 3 : 1));
			}

			text.append(tmpStr + "\n");
			text.append(tmpStr1 + "\n");


			for (int currentRecord = 0; currentRecord < countSAO; currentRecord++) {
				sl.readRecord(currentRecord, 3);

				tmpStr  =  sl.getRecordTime(currentRecord).toFormatUT(cp.getTimeFormat()); //  Times
				// This 5-character marker matches the width of " A/V ", so data lines align when
				// the formatted time is as long as the format string.
				tmpStr += "  V  ";                                                           //  All records have been validated
				tmpStr += createReportLine();
				text.append(tmpStr + "\n");
			}

			// Nothing is written to disk before this point, so a failure leaves no partial file
			// from this method.
			result = cp.putStrToClientDirs(text.toString(), getFilename(), client);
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
		finally {
			if (exception != null) Util.printThreadStackTrace(exception);
			sl.close();
		}

		if (result)
			Util.showMsg(new StringBuilder(
				"Client ").append(client.shortName).append(", report for station ").append(location.ursiCode).append(C.EOL)
				.append("time interval UT ").append(request.startUT.toShortUT()).append(" - ").append(request.endUT.toShortUT()).append(C.EOL)
				.append(" was created in client's reports folder, file name: ").append(getFilename()).toString());

		return result;
	}


	/**
	 * Builds one data line from the current record, in the order of
	 * DalveMexConstants.CHARACTERISTICS_LIST.
	 */
	private String createReportLine()
	{
		String tmpStr = "";
		for (int chIndex = 0; chIndex < DalveMexConstants.CHARACTERISTICS_LIST.length; chIndex++) {
			int iParam = DalveMexConstants.CHARACTERISTICS_LIST[chIndex];
			double paramValue = sl.SC.get(iParam);
			// Values of characteristic 31 below 50 are reported as missing
			if ((iParam == 31) && (paramValue < 50))
				paramValue = 9999.0;
			String s;
			// A value at or above Scalings.no_value for its characteristic prints as "---", with "
			// --" added when QD letters are enabled, so missing cells keep the column width.
			if (paramValue >= Scalings.no_value(iParam)) {
				s = "---";
				if (cp.getShowQDLettersEnabled()) s += " --";
			}
			else {
				s = FC.DoubleToString(paramValue, CH.FORMAT[iParam][0], CH.FORMAT[iParam][1]);
				// Appends a space, then the characters at index iParam of qual_letter and
				// desc_letter.
				if (cp.getShowQDLettersEnabled()) s += " " + sl.SC.qual_letter.charAt(iParam) + sl.SC.desc_letter.charAt(iParam);
			}

			// Uses the same padding width as the headings in createReport, so each value sits
			// under its column name.
			tmpStr += FC.padLeft(s,    CH.FORMAT[iParam][0] + (cp.getShowQDLettersEnabled()? 3 : 1));
		}

		return tmpStr;
	}
}
