package General;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * This class allows to work with date and time field of Interbase database. The timestamp
 * is read with resolution of seconds; when its milliseconds are zero, they are taken
 * from the string representation of the timestamp.
 */
public class Interbase {

	public static final String zeroes = "0000000000";

	public static TimeScale getTimescale(ResultSet rs, int timestampIndex, int castTimestampIndex)
			throws SQLException {
		// The timestamp is read with a UTC calendar, so it is interpreted as UTC without
		// changing the default time zone of the JVM.
		Timestamp ts = rs.getTimestamp(timestampIndex, Calendar.getInstance(TimeScale.tzUTC));
		if (ts == null)
			return null;
		TimeScale res = new TimeScale(ts.getTime());
		String strWithMillis = rs.getString(castTimestampIndex);
		// Only zero milliseconds are refilled from the string column, which must hold the same
		// value cast to text.
		if (res.get(Calendar.MILLISECOND) == 0 && strWithMillis != null && strWithMillis.length() > 3) {
			int pos = strWithMillis.lastIndexOf('.');
			int mSecs = 0;
			if (pos >= 0) {
				strWithMillis = strWithMillis.substring(pos + 1).trim();
				// The fraction is cut or right-padded to three digits: ".5" becomes "500" and
				// ".1234" becomes "123".
				if (strWithMillis.length() > 3)
					strWithMillis = strWithMillis.substring(0, 3);
				else if (strWithMillis.length() < 3)
					strWithMillis = strWithMillis
							+ Interbase.zeroes.substring(0, 3 - strWithMillis.length());
				// An unparsable fraction gives 0 milliseconds.
				mSecs = FC.StringToInteger(strWithMillis, 0);
			}
			res.set(Calendar.MILLISECOND, mSecs);
		}
		return res;
	}
}
