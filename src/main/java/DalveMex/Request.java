/*
 * Maps rows of the Request table to objects and provides static helpers that insert, delete, find
 * and flag rows. Each row is addressed by the four-part key from buildWhere: client, location,
 * StartUT and EndUT. The Requested, Acquired and Validated flags, each with its own timestamp,
 * record how far a request has progressed, and the update methods set one flag at a time. The
 * day-splitting methods share the from/to/fromTmp/toTmp/next fields, so they must be called in
 * order: startDaySeparation, then isNextDay in a loop, reading getNextDayFrom/getNextDayTo after
 * each true result.
 */
package DalveMex;

import CyvaVo.DIDBConnect;

import General.Interbase;
import General.Record;
import General.TimeScale;
import General.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/**
 * Class that represents a request to DalveMex that defines
 * a given time range (StartUT-EndUT) of a station (LocationID) that
 * has to be scaled for a given client (ClientID) with a given
 * system/instrument (SysInstrID).
 */

public class Request extends Record
{
	/**
	 * Known values for the sysInstrID column.
	 */
	public static final int SYSINSTR_NORMAL = 1;
	public static final int SYSINSTR_5_MIN = 2;

	private final static String FIELD_LIST =
		" r.ClientID, r.LocationID, r.TimestampLT, CAST(r.TimestampLT AS CHAR(24)), r.StartUT, CAST(r.StartUT AS CHAR(24)), r.EndUT, CAST(r.EndUT AS CHAR(24)), r.sysInstrID, r.requested, r.acquired, r.validated, r.reqTimeLT, CAST(r.reqTimeLT AS CHAR(24)), r.acqTimeLT, CAST(r.acqTimeLT AS CHAR(24)), r.valTimeLT, CAST(r.valTimeLT AS CHAR(24)), r.ReAnalyze ";

	/**
	 * fill(Request, ResultSet) reads this column order by position. Each timestamp appears twice,
	 * raw and then cast to CHAR(24), and both indexes go to Interbase.getTimescale, so reordering
	 * columns breaks fill.
	 */
	private final static String SELECT_START =                              //  For select().
	"SELECT r.ClientID, r.LocationID, r.TimestampLT, CAST(r.TimestampLT AS CHAR(24)), r.StartUT, CAST(r.StartUT AS CHAR(24)), r.EndUT, CAST(r.EndUT AS CHAR(24)), r.sysInstrID, r.requested, r.acquired, r.validated, r.reqTimeLT, CAST(r.reqTimeLT AS CHAR(24)), r.acqTimeLT, CAST(r.acqTimeLT AS CHAR(24)), r.valTimeLT, CAST(r.valTimeLT AS CHAR(24)), r.ReAnalyze FROM Request r";

	/**
	 * Fixes the order of Requests lists, and it decides which row reread and fill take when
	 * several match.
	 */
	private final static String ORDER_BY = " ORDER BY ClientID, StartUT";


	public int clientID;
	public int locationID;
	public TimeScale timestampLT;
	public TimeScale startUT, endUT;
	public int sysInstrID;
	public int requested, acquired, validated;
	public TimeScale reqTimeLT, acqTimeLT, valTimeLT;
	/**
	 * Chooses which DIDBConnect check allScaledByHuman uses.
	 */
	public int reanalyze; //0=not, 1=yes

	// For nextDay...()
	private TimeScale from, to;
	/**
	 * The window the next isNextDay call will publish; next tells whether such a window remains.
	 */
	private TimeScale fromTmp, toTmp;
	private boolean next;


	public Request()
	{
	}


	/**
	 * Re-queries the row using this object's own key fields and overwrites every field from the
	 * first match. It returns false and leaves the fields untouched when the row is gone, and the
	 * result set is closed even if fill throws.
	 */
	public boolean reread(Statement statement) throws SQLException
	{
		ResultSet rs = null;
		try {
			boolean result = false;
			rs = select(statement, buildWhere(clientID, locationID, startUT, endUT));
			if (rs.next()) {
				fill(this, rs);
				result = true;
			}
			return result;
		}
		finally {
			if (rs != null) rs.close();
		}
	}


	/**
	 * Same as reread, but the key comes from the arguments; on a match this object takes all
	 * values of that row.
	 */
	public boolean fill(Statement statement, int client, int location, TimeScale startTime, TimeScale endTime) throws SQLException
	{
		ResultSet rs = null;
		try {
			boolean result = false;
			rs = select(statement, buildWhere(client, location, startTime, endTime));
			if (rs.next()) {
				fill(this, rs);
				result = true;
			}
			return result;
		}
		finally {
			if (rs != null) rs.close();
		}
	}


	/**
	 * Passes the key condition to the exist method inherited from Record.
	 */
	public boolean exist(Statement statement, int client, int location, TimeScale startTime, TimeScale endTime) throws SQLException
	{
		return exist(statement, buildWhere(client, location, startTime, endTime));
	}


	/**
	 * Marks the object as filled once every column has been copied; the indexes must match
	 * SELECT_START.
	 */
	public static void fill(Request request, ResultSet rs) throws SQLException
	{
		request.clientID = rs.getInt(1);
		request.locationID = rs.getInt(2);
		request.timestampLT = Interbase.getTimescale(rs, 3, 4);
		request.startUT = Interbase.getTimescale(rs, 5, 6);
		request.endUT = Interbase.getTimescale(rs, 7, 8);
		request.sysInstrID = rs.getInt(9);
		request.requested = rs.getInt(10);
		request.acquired = rs.getInt(11);
		request.validated = rs.getInt(12);
		request.reqTimeLT = Interbase.getTimescale(rs, 13, 14);
		request.acqTimeLT = Interbase.getTimescale(rs, 15, 16);
		request.valTimeLT = Interbase.getTimescale(rs, 17, 18);
		request.reanalyze = rs.getInt(19);
		request.filled = true;
	}


	/**
	 * A null or blank whereStr yields no WHERE clause, so every row is returned. For example,
	 * "r.Requested=0" gives "... FROM Request r WHERE r.Requested=0 ORDER BY ClientID, StartUT".
	 * Conditions should use the alias r.
	 */
	public ResultSet select(Statement statement, String whereStr) throws SQLException
	{
		StringBuilder strB = new StringBuilder(200);
		strB.append(Request.SELECT_START);
		if (whereStr != null) {
			whereStr = whereStr.trim();
			if (!whereStr.equals(""))
				strB.append(" WHERE ").append(whereStr);
		}
		strB.append(Request.ORDER_BY);
		return statement.executeQuery(strB.toString());
	}


	/**
	 * Returns null rather than an empty object when no row matches the key.
	 */
	public static Request read(Statement statement, int client, int location, TimeScale startTime, TimeScale endTime) throws SQLException
	{
		Request request = new Request();
		if (!request.fill(statement, client, location, startTime, endTime)) request = null;
		return request;
	}


	/**
	 * Returns the latest TimestampLT among the rows of client.ident. An SQLException is shown
	 * through Util.showError and leads to a null result.
	 */
	public static TimeScale getTimeOfLastLoadedRequest(Statement statement, Client client)
	{
		TimeScale last = null;
		ResultSet rs = null;
		try {
			rs = statement.executeQuery(
					new StringBuilder("SELECT MAX(TimestampLT), CAST(MAX(TimestampLT) AS CHAR(24)) FROM REQUEST WHERE ClientID=").append(client.ident).toString());
			if (rs.next()) {
				last = Interbase.getTimescale(rs, 1, 2);
			}
		}
		catch (SQLException ex) {
			Util.showError(ex.toString());
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				}
				catch (SQLException ex) {
					Util.printThreadStackTrace(ex);
				}
			}
		}

		return last;
	}


	/**
	 * Only the key and sysInstrID are written; all other columns are left to the table.
	 */
	public static void insert(Statement statement, int client, int location, TimeScale startTime, TimeScale endTime, int sysInstrID) throws SQLException                  //  sysInstrID not checked.
	{
		statement.executeUpdate(new StringBuilder(
				"INSERT INTO Request (ClientID,LocationID,StartUT,EndUT,SysInstrID) VALUES (").append(client
		).append(",").append(location).append(",").append("'").append(startTime.toTimestamp()).append("'").append(",").append("'").append(endTime.toTimestamp()).append("'").append(",").append(sysInstrID).append(")").toString());
	}


	/**
	 * Same as insert, but ReAnalyze is written as 1.
	 */
	public static void insertReAnalyze(Statement statement, int client, int location, TimeScale startTime, TimeScale endTime, int sysInstrID) throws SQLException                  //  sysInstrID not checked.
	{
		statement.executeUpdate(new StringBuilder(
				"INSERT INTO Request (ClientID,LocationID,StartUT,EndUT,SysInstrID,ReAnalyze) VALUES (").append(client
		).append(",").append(location).append(",").append("'").append(startTime.toTimestamp()).append("'").append(",").append("'").append(endTime.toTimestamp()).append("'").append(",").append(sysInstrID).append(",1").append(")").toString());
	}


	/**
	 * The existence test uses only the four-part key, so a row that differs only in sysInstrID
	 * counts as existing and nothing is inserted.
	 */
	public static int insertUnique(Statement statement, int client, int location, TimeScale startTime, TimeScale endTime, int sysInstrID) throws SQLException               //  Inserts new record only if it does not exist. Returns number of inserted records (0 or 1)
	{
		int qty = 0;
		Request request = new Request();
		if (!request.exist(statement, client, location, startTime, endTime)) {
			insert(statement, client, location, startTime, endTime, sysInstrID);
			qty = 1;
		}
		return qty;
	}


	/**
	 * For an existing row, Validated drops to 0 and ReAnalyze becomes 1. The row then shows up
	 * again in Requests.selectNeedValidated if Requested and Acquired are both 1.
	 */
	public static void insertUpdateForReAnalyze(Statement statement, int client, int location, TimeScale startTime, TimeScale endTime, int sysInstrID) throws SQLException                  //  Inserts a re-analyze request, or marks the existing one for re-analyzing.
	{
		Request request = new Request();
		if (!request.exist(statement, client, location, startTime, endTime)) {
			insertReAnalyze(statement, client, location, startTime, endTime, sysInstrID);
		}
		else updateFlagValidateForReAnalyze(statement,0,client,location,startTime,endTime);
	}


	/**
	 * Returns the number of deleted rows, which is 0 when the key matches nothing.
	 */
	public static int delete(Statement statement, int client, int location, TimeScale startTime, TimeScale endTime) throws SQLException
	{
		return statement.executeUpdate(new StringBuilder(
				"DELETE FROM Request WHERE ").append(buildWhere(client, location, startTime, endTime)).toString());
	}


	/**
	 * Matches timestamps exactly, so callers must pass the same StartUT/EndUT that were stored.
	 * For example, client 3 and location 7 give "ClientID=3 AND LocationID=7 AND StartUT='…' AND
	 * EndUT='…'". It returns a builder so that callers can append it directly.
	 */
	private static StringBuilder buildWhere(int client, int location, TimeScale startTime, TimeScale endTime) throws SQLException
	{
		StringBuilder strB = new StringBuilder(100);
		strB.append("ClientID=").append(client).append(" AND LocationID=").append(location).append(" AND StartUT=\'");
		strB.append(startTime.toTimestamp());
		strB.append("\' AND EndUT=\'").append(endTime.toTimestamp()).append("\'");
		return strB;
	}





	//  *** Update methods:
	public int updateFlagRequest(Statement statement) throws SQLException
	{
		// The in-memory flag changes before the database write and stays changed if executeUpdate
		// throws. The stored ReqTimeLT is the database's CURRENT_TIMESTAMP, not this object's
		// value.
		requested = 1;
		reqTimeLT = new TimeScale();						// Local time of DalveMex box
		return updateFlagRequest(statement, 1, clientID, locationID, startUT, endUT);
	}


	/**
	 * intFlag is written as given, so 0 resets the flag. The return value is the number of
	 * affected rows, which is 0 when the key matches nothing.
	 */
	public static int updateFlagRequest(Statement statement, int intFlag, int client, int location, TimeScale startTime, TimeScale endTime) throws SQLException
	{
		return statement.executeUpdate(new StringBuilder(
				"UPDATE Request SET Requested=").append(intFlag).append(", ReqTimeLT=CURRENT_TIMESTAMP WHERE ").append(buildWhere(client, location, startTime, endTime)).toString());
	}


	public int updateFlagAcquire(Statement statement) throws SQLException
	{
		// Same ordering as updateFlagRequest: memory first, then the row with the database's
		// timestamp.
		acquired = 1;
		acqTimeLT = new TimeScale();						// Local time of DalveMex box
		return updateFlagAcquire(statement, 1, clientID, locationID, startUT, endUT);
	}


	public static int updateFlagAcquire(Statement statement, int intFlag, int client, int location, TimeScale startTime, TimeScale endTime) throws SQLException
	{
		return statement.executeUpdate(new StringBuilder(
				"UPDATE Request SET Acquired=").append(intFlag).append(", AcqTimeLT=CURRENT_TIMESTAMP WHERE ").append(buildWhere(client, location, startTime, endTime)).toString());
	}


	public int updateFlagValidate(Statement statement) throws SQLException
	{
		// Same ordering as updateFlagRequest: memory first, then the row with the database's
		// timestamp.
		validated = 1;
		valTimeLT = new TimeScale();						// Local time of DalveMex box
		return updateFlagValidate(statement, 1, clientID, locationID, startUT, endUT);
	}


	public static int updateFlagValidate(Statement statement, int intFlag, int client, int location, TimeScale startTime, TimeScale endTime) throws SQLException
	{
		return statement.executeUpdate(new StringBuilder("UPDATE Request SET Validated=").append(intFlag).append(", ValTimeLT=CURRENT_TIMESTAMP WHERE ").append(buildWhere(client, location, startTime, endTime)).toString());
	}


	/**
	 * Like the static updateFlagValidate, but it also sets ReAnalyze=1; insertUpdateForReAnalyze
	 * calls it with 0.
	 */
	public static int updateFlagValidateForReAnalyze(Statement statement, int intFlag, int client, int location, TimeScale startTime, TimeScale endTime) throws SQLException
	{
		return statement.executeUpdate(new StringBuilder("UPDATE Request SET Validated=").append(intFlag).append(", ValTimeLT=CURRENT_TIMESTAMP, ReAnalyze=1 WHERE ").append(buildWhere(client, location, startTime, endTime)).toString());
	}


	public boolean anyMeasurementsExist(Statement statement) throws SQLException
	{
		// Passes this request's location and its startUT–endUT range to DIDBConnect.
		return DIDBConnect.isMeasurementsInTimeRangeInclEnd(statement, locationID, startUT, endUT);
	}


	public boolean measurementsForWholeDaysExist(Statement statement) throws SQLException
	{
		// Starts as true, so a range with no days (startUT not before endUT) reports true.
		boolean measurementPresents = true;

		startDaySeparation();
		// Stops at the first whole-day window without measurements. The windows cover full days,
		// so the first and last days are checked beyond startUT and endUT.
		while (measurementPresents && isNextDay()) {
			measurementPresents = DIDBConnect.isMeasurementsInTimeRange(statement, locationID, getNextDayFrom(), getNextDayTo());
		}
		return measurementPresents;
	}


	//Method for splitting TimeInterval into days
	public void startDaySeparation()
	{
		from = null;
		to = null;
		// Example: startUT day1 10:00 and endUT day3 06:00 give the windows day1, day2 and day3,
		// each from startOfDay to endOfDay.
		next = startUT.before(endUT);
		if (next) {
			//[from - to]
			fromTmp = startUT.startOfDay();
			toTmp = startUT.endOfDay();
		}
		else {
			fromTmp = null;
			toTmp = null;
		}
	}


	//Before using this method, must be used startDaySeparation() method
	public boolean isNextDay()
	{
		boolean result = next;
		// Returns the value of next from before this step, so the window published below is the
		// one just confirmed.
		if (!next) return next;
		//[from - to]
		from = new TimeScale(fromTmp.getTimeInMilliSeconds());
		to = new TimeScale(toTmp.getTimeInMilliSeconds());

		//[from1 - to1]
		fromTmp = toTmp;
		fromTmp.add(Calendar.MILLISECOND, 1);
		toTmp = fromTmp.endOfDay();

		// In the example, after day3 fromTmp is day4 00:00, which is not before day3 06:00, so the
		// next call returns false.
		next = fromTmp.before(endUT);
		return result;
	}


	public TimeScale getNextDayFrom()
	{
		return from;
	}


	public TimeScale getNextDayTo()
	{
		return to;
	}


	/**
	 * Re-analyzed requests are checked by DIDBConnect.allReScaledByHuman, which also receives
	 * timestampLT; all others use allScaledByHuman over the same location and range.
	 */
	public boolean allScaledByHuman(Statement statement) throws SQLException
	{
		if (reanalyze == 0)
			return DIDBConnect.allScaledByHuman(statement, locationID, startUT, endUT);
		else return DIDBConnect.allReScaledByHuman(statement, locationID, startUT, endUT, timestampLT);
	}
}
