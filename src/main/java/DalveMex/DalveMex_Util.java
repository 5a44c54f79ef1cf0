/*
 * Turns request file names, made of digits followed by a ".REQ" extension, into timestamps, and
 * adds or strips that extension on single names and on arrays. reqFileNameToDate checks the length
 * and extension, strips the extension and parses the digits as year, month, day, hour, minute and
 * second. It returns null when the name or the resulting date is not valid.
 */
package DalveMex;

import General.FC;
import General.TimeScale;
import General.Util;

import java.util.Calendar;

public class DalveMex_Util extends Util {

	public DalveMex_Util(DalveMex_ControlPar controlPar) {
		// Stores the settings object in the inherited controlPar field.
		this.controlPar = controlPar;
	}

	//************************************************************************

	TimeScale reqFileNameToDate(String reqFileName) {
		TimeScale tm = null;
		// Returns null unless the name has 8 to 14 characters before a case-insensitive .REQ
		// ending.
		if (checkReqFileNameLength(reqFileName) &&
				checkReqFileNameExt(reqFileName)) {
			String s = stripReqFileExtension(reqFileName);
			tm = getStringAsDateTime(s);
		}
		return tm;
	} //reqFileNameToDate

	TimeScale getStringAsDateTime(String s) {
		final String zeros ="00000000000000000000000000000000" +
												"00000000000000000000000000000000" +
												"00000000000000000000000000000000" +
												"00000000000000000000000000000000" +
												"00";
		TimeScale tm = null;
		// Pads the digits on the right with zeros to 14 characters, so an 8-digit stem gets six
		// zeros and means midnight of that day.
		s += zeros.substring(0, 14-s.length());
		int[] i = new int[6];
		i[0] = FC.StringToInteger(s.substring( 0,  4));
		// Calendar months are zero-based, hence the minus one.
		i[1] = FC.StringToInteger(s.substring( 4,  6))-1;
		i[2] = FC.StringToInteger(s.substring( 6,  8));
		i[3] = FC.StringToInteger(s.substring( 8, 10));
		i[4] = FC.StringToInteger(s.substring(10, 12));
		i[5] = FC.StringToInteger(s.substring(12, 14));
		// Month 00 and day 00 are moved to the first month and first day rather than rejected.
		if (i[1] < 0) i[1] = 0;
		if (i[2] < 1) i[2] = 1;
		// An out-of-range field rolls over in the calendar, for example hour 25 becomes hour 1 of
		// the next day. Comparing every field back against the input catches such changes and
		// yields null.
		tm = new TimeScale(i[0], i[1], i[2], i[3], i[4], i[5]);
		//check for overflow
		if (i[0] != tm.get(Calendar.YEAR) ||
				i[1] != tm.get(Calendar.MONTH) ||
				i[2] != tm.get(Calendar.DATE) ||
				i[3] != tm.get(Calendar.HOUR_OF_DAY) ||
				i[4] != tm.get(Calendar.MINUTE) ||
				i[5] != tm.get(Calendar.SECOND)
			 )
			tm = null;
		return tm;
	} //getStringAsDateTime

	boolean checkReqFileNameLength(String reqFileName) {
		// Counts the characters before the four-character extension. 8 means a bare date and 14 a
		// date with seconds, so 12 covers a stem that ends with minutes.
		int i = reqFileName.length()-".REQ".length();
		if (i >= 8 &&
				i <= 14
			 )
			return true;
		else
			return false;
	} //checkReqFileNameLength

	boolean checkReqFileNameExt(String reqFileName) {
		boolean
		flag = false;
		String
		ext = ".REQ";
		// Compares the upper-cased tail, so ".req" also matches; names shorter than four
		// characters fail.
		if (reqFileName.length() >= ext.length())
			flag = reqFileName.toUpperCase().substring(reqFileName.length() - ext.length()).equals(ext);
		return flag;
	} //checkReqFileNameExt

	/**
	 * Removes the last four characters without checking them; reqFileNameToDate checks the
	 * extension before calling this.
	 */
	String stripReqFileExtension(String reqFileName) {
		String
		s = reqFileName;
		final int
		len = ".REQ".length();
		if (len > 0)
			s = s.substring(0, s.length()-len);
		return s;
	} //stripReqFileExtension

	/**
	 * Replaces each element in place.
	 */
	void stripReqFilesExtension(String[] reqFileName) {
		for (int i=0; i<reqFileName.length; i++)
			reqFileName[i] = stripReqFileExtension(reqFileName[i]);
	} //stripReqFilesExtension

	String appendReqFileExtension(String filename) {
		return filename+".REQ";
	} //appendReqFileExtension

	/**
	 * Replaces each element in place.
	 */
	void appendReqFilesExtension(String[] filenames) {
		for (int i=0; i<filenames.length; i++)
			filenames[i] = appendReqFileExtension(filenames[i]);
	} //appendReqFilesExtension

} //DalveMex_Util
