/*
 * Adds drift-database work on top of the base connection. The constructor opens the connection
 * with the role added to the URL. It then registers the client host in USERREG over a second,
 * short-lived connection and reads the logged user's Expert row. Saving an entry first finds or
 * creates a chain of lookup rows: antenna set, antenna configuration, antenna array, equipment and
 * measurement. It then inserts or updates the header and data rows for a drift, skymap or velocity
 * entry. The read methods build SQL text, run it on a Statement the caller supplies, and map the
 * first row into a record whose location gets this connection's container. Static fields cache the
 * last matched antenna set and configuration, and every instance shares them.
 */
package CyvaVo;

import General.C;
import General.CommonConst;
import General.ConnectContainer;
import General.ControlPar;
import General.DBConnect;
import General.DBUtil;
import General.Interbase;
import General.LocalCoordSys;
import General.PersistentEntry;
import General.TimeScale;
import General.Util;
import General.constants.ZipStatus;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Expert state is filled once, during construction. getCorrectedExpertID later reads that state to
 * pick the ExpertID written into and queried from the SKY and DVL tables.
 */
public class DFDBConnect extends DBConnect {

	/**
	 * Driver class name given to the base constructor. sendApplicationInfo later reuses the base
	 * class's driverName, with any text after its last '?' removed.
	 */
	private static final String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";

	/** drift cluster descriptor */
	private static final DriftClusterDesc DSC = new DriftClusterDesc();

	/**
	 * Scratch directory under the user directory. It is checked when the class loads and is passed
	 * to the blob writer each time a DFT or SKY file is compressed into the database.
	 */
	private static final String TEMP_PATH = new File(CommonConst.getUserDir(), "temp").getPath();

	/**
	 * Tolerance for matching antenna coordinates. For example, a stored x of 12.3404 and a
	 * passport x of 12.3409 differ by 0.0005, which is within 0.001, so the two count as the same
	 * antenna.
	 */
	private static final double EPS = 1e-3;

	/** user for establishing connection */
	private static final String UCONNECT_USER = "UCONNECT";

	/** password to <code>UCONNECT_USER</code> user */
	private static final String UCONNECT_PASSWORD = "UCONNECT";

	/** return value while an error occurs */	
	public static final int RESULT_ERROR = -1;

	/** return value if data exists and it is was not replaced;<br>
	*   this value is return while <code>replace</code> argument equals <code>false</code>*/
	public static final int RESULT_NONE = 0;

	/** return value while data inserted into DB */
	public static final int RESULT_INSERT = 1;

	/** return value while data was replaced in DB */
	public static final int RESULT_UPDATE = 2;

	/** value of <code>ExpertID</code> which used while expert unknown or <code>Ident</code> field 
	 *  in <code>Expert</code> table unknown */
	public static final int UNKNOWN_EXPERT_ID = 1;

	/**
	 * Together with the host address, this forms the key of the USERREG row. Set it before
	 * constructing a connection, because the constructor writes the registration right away.
	 */
	public static String appName = "";

	/**
	 * Stored as APP_VERSION when the USERREG row is inserted or updated. Like appName, it must be
	 * set before construction to be recorded.
	 */
	public static String appVersion = "";

	/** this flag is true when logged user does not have COMMON role */
	public boolean isExpert = false;

	/** expert ID from "Expert" DB table if logged user is expert */
	public int expertIdent = -1;

	/** first name	of expert if logged user is expert */
	public String expertFirstName = null;

	/** last name	of expert if logged user is expert */
	public String expertLastName = null;

	static {
		// Passes the scratch directory to ControlPar.checkLocalDir once, when the class loads,
		// before any save writes a compressed blob through it.
		ControlPar.checkLocalDir(TEMP_PATH);
	}


	/**
	*
	* Creates a connect to the database and amass about the user and his enviropment.
	* During its work it reads table Expert and writes in table USERREG.
	*
	* @param user name of user which logged to database
	* @param password user's password
	*
	* @throws <code>SQLException</code> when connection fails
	*/
    public DFDBConnect(String user, String password, String databaseURL, String role) 
		throws SQLException {
		// adjustURL is static because it has to run before the superclass constructor, which
		// connects using the URL that carries the role. The order that follows matters:
		// registration first, then defineExpert, which needs roleName and the open connection.
		super(user, password, JAYBIRD_DRIVER, adjustURL(databaseURL, role), role);
		// A registration failure is reported inside sendApplicationInfo and not thrown, so
		// construction still goes on. A SQLException from defineExpert, however, makes the
		// constructor fail.
		sendApplicationInfo();
		defineExpert();
    } //DFDBConnect

	/**
	 * Appends sql_role_name only when a role is given and getSQLRole finds none in the URL. For
	 * example, role EXPERT turns "...db" into "...db?sql_role_name=EXPERT", and turns
	 * "...db?encoding=UTF8" into "...db?encoding=UTF8&sql_role_name=EXPERT".
	 */
	private static String adjustURL(String databaseURL, String role) {
		if (role != null && getSQLRole(databaseURL) == null) {
			return databaseURL + (databaseURL.indexOf('?') >= 0 ? "&" : "?") + "sql_role_name=" + role;
		}
		return databaseURL;
	}

	/**
	 * The container must be set before any DFT, SKY or DVL record read that finds a row, because
	 * those reads throw a RuntimeException while it is null. Passing null here is rejected at
	 * once.
	 */
	public void setConnectContainter(ConnectContainer container) {
		if (container == null) {
			throw new IllegalArgumentException("container is null");
		}
		this.container = container;
	}

	/**
	 * The container each record location built by this connection is attached to. createConnect
	 * copies it to the new connection.
	 */
	private ConnectContainer container;

    /**
     * Opens a second connection with the same user, password, URL and role, and hands it this
     * connection's container. Because it goes through the constructor, the new connection also
     * registers in USERREG and reads the Expert row again. It returns null when the current
     * connection is null or closed, or when opening fails; in that last case the error is shown
     * and the stack printed.
     */
    public DFDBConnect createConnect() {

		DFDBConnect newConnect = null;
		try {
			if (connect != null) {
				if (!connect.isClosed()) {
					newConnect = new DFDBConnect(user, password, databaseURL, roleName);
					newConnect.setConnectContainter(container); 
				}
			}
		} catch (SQLException ex) {
			DBUtil.showSQLError(ex, "Can not create new connect");
			Util.printThreadStackTrace(ex);
		}
		return newConnect;
    }

    /**
	* Obtain information about user's machine and system parameters and send it to data base
	*/
	public void sendApplicationInfo() {
		Connection tmpConnect;
		String drvName;
		String urlAddr;
		urlAddr = databaseURL;
		// Keeps only the part of the driver name before its last '?'. A '?' at index 0 gives pos
		// 0, which is not greater than 0, so the whole name is kept.
		int pos = driverName.lastIndexOf('?');
		drvName = pos > 0 ? driverName.substring(0, pos) : driverName;
		// Logs in with the fixed registration account constants rather than the user's
		// credentials, on the same URL. This registration connection is separate from the main
		// one.
		tmpConnect = getConnection(drvName, urlAddr, UCONNECT_USER, UCONNECT_PASSWORD);
		// If the registration login fails, nothing is recorded and the constructor carries on
		// without an error.
		if (tmpConnect == null) {
			return;
		}
		boolean error = true;
		try {
			// Turns off auto-commit and commits at once, so the SELECT and the INSERT or UPDATE
			// run together in one fresh transaction.
			tmpConnect.setAutoCommit(false);
			tmpConnect.commit();
			sendConnectionInformation(tmpConnect);
			// This commit is reached only after sendConnectionInformation returns. On a
			// SQLException, error stays true, and finally rolls back before closing.
			tmpConnect.commit();
			error = false;
		} catch (SQLException ex) {
			DBUtil.showSQLError(ex);
		} finally {
			try {
				if (error) tmpConnect.rollback();
				tmpConnect.close();
			} catch (SQLException ex) { // ignore silently
			}
		}
	}

	/**
	 * Returns the last SQL text it ran, either the UPDATE or the INSERT. The four lengths below
	 * cap the values before they are stored; for example, a 45-character user name keeps its first
	 * 40 characters.
	 */
	private String sendConnectionInformation(Connection tmpConnect) throws SQLException {
		int userNameFieldLength = 40;
		int osUserNameFieldLength = 40;
		int hostNameFieldLength = 50;
		int osNameFieldLength = 20;
		ResultSet rs = null;
		Statement statement = null;

		String osUserName = "";
		String osName = "";
		String osVersion = "";
		InetAddress ipAddress = null;
		String hostName = "";
		String hostAddress = "";
		
		// A missing system property is replaced by UNRECOGNIZED, which keeps the later length
		// checks and quote escaping free of nulls.
		osUserName = System.getProperty("user.name");
		if (osUserName == null) {
			osUserName = "UNRECOGNIZED";
		}
		if (osUserName.length() > userNameFieldLength) {
			osUserName = osUserName.substring(0, userNameFieldLength);
		}

		osName = System.getProperty("os.name");
		if (osName == null) {
			osName = "UNRECOGNIZED";
		}
		if (osName.length() > osNameFieldLength) {
			osName = osName.substring(0, osNameFieldLength);
		}

		osVersion = System.getProperty("os.version");
		if (osVersion == null) {
			osVersion = "UNRECOGNIZED";
		}

		String  tmpStr = "";

		try { //ipAddress
			// Any lookup failure is swallowed. The host name and address then stay empty strings
			// and are stored that way.
			ipAddress = InetAddress.getLocalHost();
		} catch (Exception ex) { // UnknownHostException
		}

		if (ipAddress != null) {

			hostName = ipAddress.getHostName();
			if (hostName == null) {
				hostName = "UNRECOGNIZED";
			}
			if (hostName.length() > hostNameFieldLength) {
				hostName = hostName.substring(0, hostNameFieldLength);
			}

			hostAddress = ipAddress.getHostAddress();
			if (hostAddress == null) {
				hostAddress = "UNRECOGNIZED";
			}

		}

		// escape quotes for use in SQL literals
		osUserName = osUserName.replace("'", "''");
		osName = osName.replace("'", "''");
		osVersion = osVersion.replace("'", "''");
		hostName = hostName.replace("'", "''");

		statement = tmpConnect.createStatement();
		// One USERREG row is kept per host address and application name. The SELECT decides
		// whether the statement below updates that row or inserts a new one.
		tmpStr = "SELECT HOST_ADDR FROM USERREG WHERE HOST_ADDR='" + hostAddress + "'" + " AND APP_NAME='" + appName + "'";
		rs = statement.executeQuery(tmpStr);
		if (rs.next()) {
			// The update refreshes user, OS, host name, time and version, but leaves COUNT_ACT and
			// IDENT as they are.
			tmpStr = "UPDATE USERREG SET U_NAME = '" + osUserName + "', OS_NAME='" + osName + "', OS_VERSION='" + osVersion + "', HOST_NAME='" + hostName + "', TIME_UT='" + new TimeScale().toTimestamp() + "', APP_VERSION='" + appVersion + "' WHERE HOST_ADDR='" + hostAddress + "'" + " AND APP_NAME='" + appName + "'";
		} else {
			// A new row starts with IDENT 0 and COUNT_ACT 1, and takes the current time from
			// TimeScale.
			tmpStr = "INSERT INTO USERREG (IDENT,COUNT_ACT,HOST_ADDR,TIME_UT,U_NAME,OS_NAME,OS_VERSION,HOST_NAME,APP_NAME,APP_VERSION) VALUES (0,1,'" + hostAddress + "','" + new TimeScale().toTimestamp() + "','" + osUserName + "','" + osName + "','" + osVersion + "','" + hostName + "','" + appName + "','" + appVersion + "')";
		}
		statement.executeUpdate(tmpStr);
		// The result set is closed only after the update, since the SELECT's answer was read
		// before it.
		rs.close();
		statement.close();
		return tmpStr;
	}

	/** 
	 *  Performs commit and close
	 */
	public void disconnect() throws SQLException {
		// If commit throws, close is not reached, and the exception goes to the caller.
		commit();
		close();
    }

	/* Return user's of DB user name */
	public String getUser() {
		// Returns the database login name held by the base class, not the operating-system user
		// stored in USERREG.
		return user;
	}

	/**
	 * Return first name	of expert if logged user is expert
	 */
	public String getExpertFirstName() {
		return expertFirstName;
	}

	/**
	 * Return last name	of expert if logged user is expert
	 */
	public String getExpertLastName() {
		return expertLastName;
	}

	/**
	 * Returns <code>ExpertID</code> by which all operation is produced if a user is connected as
	 *  expert, or <code>UNKNOWN_EXPERT_ID</code> value
	 */
	public int getExpertIdent() {
		// Passing -1 sends the call down the expert branch. It gives expertIdent for a connected
		// expert and UNKNOWN_EXPERT_ID otherwise. If the role is not COMMON but no Expert row
		// matched, isExpert is still true, so the result is -1.
		return getCorrectedExpertID(-1);
	}

	/**
	 * Return <code>true</code> if logged user considers as expert or <code>false</code> otherwise
	 */
	public boolean isExpert() {
		return isExpert;
	}

	/**
	 * Return <code>true</code> if logged user have COMMON role
	 */
	public boolean isCommonRole() {
		// A case-sensitive comparison of the base class's roleName with COMMON. defineExpert
		// relies on it to decide whether to look up the Expert table at all.
		return roleName.equals("COMMON");
	}

	/**
	* Return value should be used as ExpertID for querying in DB when <code>expertID</code> 
	* is a parameter of some method.
	*
	* @param expertID recommended ID by which query to DB will executed
	*
	* @return <code>UNKNOWN_EXPERT_ID</code> while not connected, or if it is not configured by constructor connect as 
	* valid expert and <code>expertID</code> less than zero, <br> 
	* else returns <code>expertID</code> value if it is not negative<br>
	* else returns expert ID (which logged user as Expert)
	*/
	public int getCorrectedExpertID(int expertID) {
		// While isConnected() is false this always yields UNKNOWN_EXPERT_ID, whatever the argument
		// or expert state; the branches below apply only otherwise.
		if (!this.isConnected()) {
			return UNKNOWN_EXPERT_ID;
		} else if (expertID >= 0) {
			// Any non-negative argument wins, 0 included. For example, 5 gives 5 even when the
			// logged user is expert 7.
			return expertID;
		} else if (isExpert) {
			// A negative argument falls back to the logged expert. With expertIdent 7, an argument
			// of -1 gives 7.
			return expertIdent;
		} else {
			// Neither an explicit ID nor an expert login is available, so the shared
			// unknown-expert ID 1 is used.
			return UNKNOWN_EXPERT_ID;
		}
	} // getCorrectedIdent


	/**
	* Expert is a user which does not logged as COMMON role;<br>
	* expert's ident and names are read from Expert table by LOGNAME
	*/
	private void defineExpert() throws SQLException {
		// Users with the COMMON role are never experts. Their names become empty strings, not
		// null, so callers can print them without checks.
		if (isCommonRole()) {
			isExpert = false;
			this.expertIdent = -1;
			this.expertFirstName = "";
			this.expertLastName = "";
			return;
		}
		Statement  statement = null;
		ResultSet  rs = null;
		// Commits the main connection's open transaction before reading Expert.
		commit();
		statement = connect.createStatement();
		rs  = statement.executeQuery(
				"SELECT IDENT,FNAME,LNAME FROM Expert WHERE LOGNAME='" + user.toUpperCase().replace("'", "''") + "'");
		// Any role other than COMMON marks the user as an expert, even when the query returns no
		// row. In that case expertIdent stays -1 and both names stay null.
		isExpert = true;
		if (rs.next()) {
			// IDENT is read as a short and widened to int. The names are trimmed because the
			// columns may be padded.
			this.expertIdent = rs.getShort(1);
			this.expertFirstName = rs.getString(2).trim();
			this.expertLastName = rs.getString(3).trim();
		}
		rs.close();
		statement.close();
	} //defineExpert()


	/**
	 * Delegates with expertID -1, so the existence check and the write use the logged expert,
	 * chosen through getCorrectedExpertID.
	 */
	public int saveEntry(Statement statement, PersistentEntry entry, DataPassport dp, boolean replace) 
			throws SQLException, IOException {
		return saveEntry(statement, entry, dp, -1, replace);
	}

	/**
	 * Returns RESULT_NONE when the entry exists and replace is false, and RESULT_INSERT or
	 * RESULT_UPDATE after a write. It returns RESULT_ERROR when the write reports 0. An
	 * unsupported entry type also returns -1, the same value as RESULT_ERROR.
	 */
	public int saveEntry(Statement statement, PersistentEntry entry, DataPassport dp, int expertID, boolean replace) 
			throws SQLException, IOException {
		// entry types: 0 - DFT, 1 - SKY, 2 - DVL
		int entryType = -1;
		if (entry instanceof DFTEntry) {
			entryType = 0;
		} else if (entry instanceof SKYEntry) {
			entryType = 1;
		} else if (entry instanceof DVLEntry) {
			entryType = 2;
		} else {
			issueMsg_NotSupportedForDatabase(entry.getClass().getName());
			return -1;
		}
		int whatHappened = RESULT_NONE;
		// Finds or creates the measurement row, and any missing equipment and antenna rows behind
		// it, before checking whether the entry exists. Those rows are written even when the entry
		// itself is then skipped.
		long measurementID = getMeasurementIdent(statement, dp);
		boolean exist = isEntryExists(statement, entryType, measurementID, expertID);
		if (!exist || replace) {
			if (exist) {
				whatHappened = RESULT_UPDATE;
			} else {
				whatHappened = RESULT_INSERT;
			}
			// A result of 0 becomes RESULT_ERROR. saveDVLEntry returns the row count from
			// executeUpdate, so an update that matches no Velocity row yields 0.
			int result = saveEntry(statement, measurementID, entry, expertID, exist);
			if (result == 0) {
				whatHappened = RESULT_ERROR;
			}
		}
		return whatHappened;
	}

	/**
	 * Joins DriftHeader, so a measurement that has no drift header gives null. The timestamp is
	 * selected twice, as a value and as CHAR(24) text, for the time conversion in the private
	 * reader.
	 */
	public DFTRecord getDFTRecord(Statement statement, long measurementID) throws SQLException {
		String query = "SELECT M.Ident,M.TimeUT,CAST(M.TimeUT AS CHAR(24)) " + 
				"FROM Measurement M, DriftHeader H " +
				"WHERE M.Ident = H.MeasurementID AND M.Ident=" + measurementID;
		return getDFTRecord(statement, query);
	}

	/**
	 * Returns the skymap of exactly this expert, or null when that expert has none for the
	 * measurement.
	 */
	public SKYRecord getSKYRecord(Statement statement, long measurementID, int expertID) throws SQLException {
		String query = getQueryStringForGettingSKYForGivenMeasurementAndExpert(measurementID, expertID);
		return getSKYRecord(statement, query);
	}

	/**
	 * Falls back to the highest-ranked expert's skymap when the given expert has none. The result
	 * is null only if no expert has one.
	 */
	public SKYRecord getPreferredExpertSKYRecord(Statement statement, long measurementID, int expertID) throws SQLException {
		SKYRecord entry = getSKYRecord(statement, measurementID, expertID);
		if (entry == null) {
			entry = getBestSKYRecord(statement, measurementID);
		}
		return entry;
	}

	/**
	 * Picks among the experts with the maximum Rank for this measurement. With several at that
	 * rank, the first row by last name is used.
	 */
	public SKYRecord getBestSKYRecord(Statement statement, long measurementID) throws SQLException {
		String query = getQueryStringForGettingSKYOfBestExpertForGivenMeasurement(measurementID);
		return getSKYRecord(statement, query);
	}

	/**
	 * Reads the velocity row of exactly this expert. The query selects -1 where the expert columns
	 * would be, so the location's expertID comes back as -1.
	 */
	public DVLRecord getDVLRecord(Statement statement, long measurementID, int expertID) throws SQLException {
		String query = getQueryStringForGettingDVLForGivenMeasurementAndExpert(measurementID, expertID);
		return getDVLRecord(statement, query);
	}

	/**
	 * Falls back to the best-ranked expert's velocity when the given expert has none.
	 */
	public DVLRecord getPreferredExpertDVLRecord(Statement statement, long measurementID, int expertID) throws SQLException {
		DVLRecord record = getDVLRecord(statement, measurementID, expertID);
		if (record == null) {
			record = getBestDVLRecord(statement, measurementID);
		}
		return record;
	}

	/**
	 * Opens its own Statement and closes it in finally, whether or not the query throws.
	 */
	public DVLRecord getBestDVLRecord(long measurementID) throws SQLException {
		Statement st = null;
		try {
			st = createStatement();
			return getBestDVLRecord(st, measurementID);
		} finally {
			close(st);
		}
	}

	public DVLRecord getBestDVLRecord(Statement statement, long measurementID) throws SQLException {
		String query = getQueryStringForGettingDVLOfBestExpertForGivenMeasurement(measurementID);
		return getDVLRecord(statement, query);
	}

	/**
	 * expertID is placed into the SQL as given, without getCorrectedExpertID. A -1 matches only if
	 * such an ExpertID is stored.
	 */
	public static String getQueryStringForGettingSKYForGivenMeasurementAndExpert(long measurementID, int expertID) {
		return  "SELECT M.Ident,M.TimeUT,CAST(M.TimeUT AS CHAR(24)),E.Ident,E.LName " +
				" FROM Measurement M, SkyHeader H, Expert E " +
				" WHERE M.Ident = H.MeasurementID AND H.MeasurementID = " + measurementID + " AND H.ExpertID = E.Ident" +
				" AND ExpertID = " + expertID;
	}

	/**
	 * The subquery finds the maximum Rank among the experts who have a SkyHeader row for this
	 * measurement. For example, ranks 3, 5 and 5 return both rank-5 experts ordered by LName, and
	 * the reader takes the first.
	 */
	public static String getQueryStringForGettingSKYOfBestExpertForGivenMeasurement(long measurementID) {
		return  "SELECT M.Ident,M.TimeUT,CAST(M.TimeUT AS CHAR(24)),E.Ident,E.LName " +
				" FROM Measurement M, SkyHeader H, Expert E " +
				" WHERE M.Ident = H.MeasurementID AND H.MeasurementID = " + measurementID + " AND H.ExpertID = E.Ident" +
				" AND E.Rank = " + "(SELECT MAX(E1.Rank)" +
				" FROM Measurement M1, SkyHeader H1, Expert E1" +
				" WHERE M1.Ident = H1.MeasurementID" +
				" AND H1.MeasurementID = " + measurementID + " AND H1.ExpertID = E1.Ident)" +
				" ORDER BY E.LName";
	}

	/**
	 * Selects the constant -1 at the 15th and 16th positions, where the best-expert query has
	 * E.Ident and E.LName. Both queries therefore share one column layout for getDVLRecord.
	 */
	public static String getQueryStringForGettingDVLForGivenMeasurementAndExpert(long measurementID, int expertID) {
		return  "SELECT MeasurementID,TimeUT,CAST(TimeUT AS CHAR(24)),vX,vY,vZ,vH,az,vX_err,vY_err,vZ_err,vH_err,az_err,coord,-1,-1,version,lowHgt,upperHgt,lowFreq,upperFreq " +
				" FROM Vel WHERE MeasurementID = " + measurementID + " AND ExpertID = " + expertID;
	}

	/**
	 * Same best-rank rule as for skymaps, applied to Vel joined with Expert. Ties are ordered by
	 * last name, and only the first row is mapped.
	 */
	public static String getQueryStringForGettingDVLOfBestExpertForGivenMeasurement(long measurementID) {
		return  "SELECT MeasurementID,TimeUT,CAST(TimeUT AS CHAR(24)),vX,vY,vZ,vH,az,vX_err,vY_err,vZ_err,vH_err,az_err,coord,E.Ident,E.LName,version,lowHgt,upperHgt,lowFreq,upperFreq " +
				" FROM Vel V, Expert E WHERE MeasurementID = " + measurementID + " AND ExpertID = E.Ident" + 
				" AND E.Rank = " +
				"(SELECT MAX(E1.Rank) FROM Vel V1, Expert E1" +
				" WHERE V1.MeasurementID = " + measurementID + " AND V1.ExpertID = E1.Ident)" +
				" ORDER BY E.LName";
	}

	/**
	 * Only the first row is mapped. When no row is found, null is returned before the container is
	 * checked.
	 */
	private DFTRecord getDFTRecord(Statement statement, String query) throws SQLException {
		DFTRecord record = null;
		ResultSet rs = null;
		try {
			rs = statement.executeQuery(query);
			if (rs.next()) {
				record = new DFTRecord();
				DFTEntryLocation location = new DFTEntryLocation();
				// The container is checked only once a row exists, so a read that finds nothing
				// succeeds even without a container.
				if (container == null) {
					throw new RuntimeException("Connect container is null");
				}
				location.setConnectContainter(container);
				location.measurementID = rs.getInt(1);
				record.setLocation(location);
				// Columns 2 and 3 carry the timestamp as a value and as text. They are converted
				// to a TimeScale and stored in minutes.
				record.setTime(Interbase.getTimescale(rs, 2, 3).getTimeInMinutes());
			}
		} finally {
			close(rs);
		}
		return record;
	}

	/**
	 * Expects the column layout of the SKY query builders: measurement ident in column 1, time in
	 * columns 2 and 3, and expert ident in column 4.
	 */
	private SKYRecord getSKYRecord(Statement statement, String query) throws SQLException {
		SKYRecord record = null;
		ResultSet rs = null;
		try {
			rs = statement.executeQuery(query);
			if (rs.next()) {
				record = new SKYRecord();
				SKYEntryLocation location = new SKYEntryLocation();
				if (container == null) {
					throw new RuntimeException("Connect container is null");
				}
				location.setConnectContainter(container);
				location.measurementID = rs.getInt(1);
				// Column 4 is E.Ident, so the location records which expert's skymap was actually
				// found, which may differ from the one requested after a fallback.
				location.expertID = rs.getInt(4);
				record.setLocation(location);
				record.setTime(Interbase.getTimescale(rs, 2, 3).getTimeInMinutes());
				rs.close();
			}
		} finally {
			close(rs);
		}
		return record;
	}

	/**
	 * Expects the 21-column layout of the DVL query builders. The coordinate code is checked
	 * before the record is created, so a bad code gives a SQLException and no partial record.
	 */
	private DVLRecord getDVLRecord(Statement statement, String query) throws SQLException {
		DVLRecord record = null;
		ResultSet rs = null;
		try {
			rs = statement.executeQuery(query);
			if (rs.next()) {
				int intCoord = rs.getInt(14);
				LocalCoordSys coord = null;
				try {
					coord = LocalCoordSys.get(intCoord);
				} catch (IllegalArgumentException ex) {
					// An unknown coordinate code from LocalCoordSys.get becomes a SQLException, so
					// callers handle it like any other database failure.
					throw new SQLException("Illegal local coordinate code: " + intCoord);
				}
				record = new DVLRecord(true);
				record.setTime(Interbase.getTimescale(rs, 2, 3).getTimeInMinutes());
				record.putVX(rs.getDouble(4));
				record.putVY(rs.getDouble(5));
				record.putVZ(rs.getDouble(6));
				record.putVH(rs.getDouble(7));
				record.putAZ(rs.getDouble(8));
				// The X, Y, Z and H errors are stored as absolute values, so -0.4 becomes 0.4.
				// az_err keeps its sign.
				record.putVX_err(Math.abs(rs.getDouble(9)));
				record.putVY_err(Math.abs(rs.getDouble(10)));
				record.putVZ_err(Math.abs(rs.getDouble(11)));
				record.putVH_err(Math.abs(rs.getDouble(12)));
				record.putAZ_err(rs.getDouble(13));
				record.putCoord(coord);
				record.setVersion(rs.getInt(17));
				record.putLowHgt(rs.getDouble(18));
				record.putUpperHgt(rs.getDouble(19));
				record.putLowFreq(rs.getDouble(20));
				record.putUpperFreq(rs.getDouble(21));
				// Uses the location the record already holds, cast to DVLEntryLocation, instead of
				// creating a new one as the DFT and SKY readers do.
				DVLEntryLocation location = (DVLEntryLocation)record.getLocation();
				if (container == null) {
					throw new RuntimeException("Connect container is null");
				}
				location.setConnectContainter(container);
				location.measurementID = rs.getInt(1);
				// Column 15 holds E.Ident for the best-expert query and -1 for the given-expert
				// query.
				location.expertID = rs.getInt(15);
				rs.close();
			}
		} finally {
			close(rs);
		}
		return record;
	}

	/**
	 * Expert idents come back in ascending order. When the measurement has no skymap, the result
	 * is an empty array, not null.
	 */
	public int[] getAllExpertIdentsForSKY(Statement statement, int measurementID) throws SQLException {
		int[] idents = null;
		// The buffer starts at 5 slots and grows by 5, then is copied into a plain int array
		// below.
		Vector<Integer> vIdents = new Vector<Integer>(5, 5);
		String query = "SELECT E.Ident FROM SkyHeader H, Expert E " + 
				"WHERE H.MeasurementID=" + measurementID + " AND ExpertID=E.Ident " +
				"ORDER BY E.Ident";
		ResultSet rs = null;
		try {
			rs = statement.executeQuery(query);
			while (rs.next()) {
				vIdents.addElement(rs.getInt(1));
			}
		} finally {
			close(rs);
		}
		idents = new int[vIdents.size()];
		for (int i = 0; i < idents.length; i++) {
			idents[i] = vIdents.elementAt(i).intValue();	
		}
		return idents;
	}

	/**
	 * Same collection as for SKY, over the Vel table. The result is ascending and is an empty
	 * array when nothing is found.
	 */
	public int[] getAllExpertIdentsForDVL(Statement statement, int measurementID) throws SQLException {
		int[] idents = null;
		Vector<Integer> vIdents = new Vector<Integer>(5, 5);
		String query = "SELECT E.Ident FROM Vel V, Expert E " + 
				"WHERE MeasurementID=" + measurementID + " AND ExpertID=E.Ident " +
				"ORDER BY E.Ident";
		ResultSet rs = null;
		try {
			rs = statement.executeQuery(query);
			while (rs.next()) {
				vIdents.addElement(rs.getInt(1));
			}
		} finally {
			close(rs);
		}
		idents = new int[vIdents.size()];
		for (int i = 0; i < idents.length; i++) {
			idents[i] = vIdents.elementAt(i).intValue();	
		}
		return idents;
	}

	/**
	* Retrieve equipment ID (Equipment.Ident) from database
	* for given data passport. -1 returned if ident not found
	*/
	public int seekEquipmentIdent(Statement statement, DataPassport DP) throws SQLException {
		// The pulse multiplier is scaled by 100 and truncated, so 2.5 gives 250 and 0.337 gives
		// 33; insertEquipment stores the same value. The antenna array lookup below creates
		// missing antenna rows, so this search can write to the database.
		int pulseMultiplier = (int) (100.0D * DP.station.getSys().getPulseMultiplier());
		ResultSet rs = null;
		try {
			int antArrayID = getAntennaArrayIdent(statement, DP);
			// Gives -1 when the model name is not in Ionosonde. The Equipment query then looks for
			// IonosondeID -1.
			int ionosondeID = getIonosondeID(statement, DP);
			rs = statement.executeQuery("SELECT IDENT FROM Equipment WHERE IonosondeID=" + ionosondeID +
					" AND AntArrayID=" + antArrayID +
					" AND PulseMult=" + pulseMultiplier);
			if (rs.next()) {
				return rs.getInt(1);
			} else {
				return -1;
			}
		} finally {
			close(rs);
		}

	} //seekEquipmentIdent(..)

	/**
	* Retrieve ionosonde ID (IONOSONDE.Ident) from database Ionosonde
	* for ionosonde model of given data passport. -1 returned if ident not found
	*/
	public int getIonosondeID(Statement statement, DataPassport DP) throws SQLException {
		// Uses the trimmed model name of the passport's station system, the same value
		// insertEquipment writes into its subquery.
		return getIonosondeID(statement, DP.station.getSys().getModelName().trim());
	} //getIonosondeID(..)

	/**
	* Retrieve ionosonde ID (IONOSONDE.Ident) from database Ionosonde
	* for given model name. -1 returned if ident not found
	*/
	public int getIonosondeID(Statement statement, String model) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Prepared on the caller's connection so the model name is bound as a parameter. The
			// statement and its result are closed in finally.
			ps = statement.getConnection().prepareStatement("SELECT Ident FROM Ionosonde "
					+ "WHERE Name=?");
			ps.setString(1, model);
			rs = ps.executeQuery();
			if (rs.next()) {
				// The ident is read as a short and widened to int.
				return rs.getShort(1);
			} else {
				return -1;
			}
		} finally {
			close(rs);
			close(ps);
		}
	} //getIonosondeID(..)

	/**
	 * Returns -1 only when no AntArray row pairs the two idents. The two helpers insert AntSet and
	 * AntConf4Ionogram rows when those are missing, so only AntArray itself is left to the caller.
	 */
	public int seekAntennaArrayIdent(Statement statement, DataPassport DP) throws SQLException {
		int ident = -1;
		int antSetIdent = -1; //antenna set identifier
		int antConf4IonoIdent = -1; //antenna configuration for ionogram identifier
		ResultSet rs = null;
		
		try {
			antSetIdent = getAntennaSetIdent(statement, DP);
			antConf4IonoIdent = getConf4IonoIdent(statement, DP);
			rs = statement.executeQuery("SELECT IDENT FROM AntArray WHERE SetID=" + antSetIdent +
					" AND Conf4IonoID=" + antConf4IonoIdent);
			if (rs.next()) {
				ident = rs.getInt(1);
			}
		} finally {
			close(rs);
		}
		return ident;
	} //seekAntennaArrayIdent(..)

	/**
	 * insertAntennaSet returns the new ident directly, with no second search, so the static cache
	 * is not refreshed on this path.
	 */
	private int getAntennaSetIdent(Statement statement, DataPassport DP) throws SQLException {
		int ident = seekAntennaSetIdent(statement, DP);
		if (ident == -1) {			//insert antenna set
			ident = insertAntennaSet(statement, DP);
		}
		return ident;
	} // getAntennaSetIdent(..)

	/**
	 * These fields are static and so are shared by every connection and thread. The arrays have
	 * seven slots, and caching a set of more than seven antennas throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static transient int prevSetIdent = -1; //earlier identified SetID
	private static transient int prevTotAntennas = -1; //earlier antenna set size
	private static transient double[] prevAntX = new double[] {-1,-1,-1,-1,-1,-1,-1};
	private static transient double[] prevAntY = new double[] {-1,-1,-1,-1,-1,-1,-1};
	private static transient double[] prevAntZ = new double[] {-1,-1,-1,-1,-1,-1,-1};

	/**
	 * Checks the in-memory cache first, then scans every stored set with the same antenna count,
	 * comparing coordinates within EPS. The first matching set is cached and returned; when none
	 * matches, the result is -1.
	 */
	private int seekAntennaSetIdent(Statement statement, DataPassport DP) throws SQLException {
		int antSetIdent = -1;
		boolean theSame = true;
		ResultSet rs = null;
		try {
			// Fast path: the same antenna count and every coordinate within EPS of the cached set
			// returns the cached ident without any query.
			if (DP.station.getSys().getAntQty() == prevTotAntennas) { // earlier antenna set
				for (int i = 0; i < prevTotAntennas; i++) {
					if ((Math.abs(DP.station.getSys().getAntX()[i] - prevAntX[i]) > EPS) ||
							(Math.abs(DP.station.getSys().getAntY()[i] - prevAntY[i]) > EPS) ||
							(Math.abs(DP.station.getSys().getAntZ()[i] - prevAntZ[i]) > EPS)) {
						theSame = false;
						break; //for
					}
				} //for
				if (theSame) {
					return prevSetIdent;
				}
			}
														// search for another antenna sets
			List<Integer> antIdents = new ArrayList<Integer>(64);
			// Candidate idents are gathered into a list first, because running the next query on
			// the same Statement closes this result set.
			rs = statement.executeQuery("SELECT Ident FROM AntSet WHERE TotAntennas=" + DP.station.getSys().getAntQty());
			while (rs.next()) {
				antIdents.add(Integer.valueOf(rs.getInt(1)));
			}
			rs.close();
			for (Integer antIdent : antIdents) {
				// Ordering by Number lines up row i with antenna i, matching the 1-based numbering
				// insertAntennaSet writes.
				rs = statement.executeQuery("SELECT x, y, z FROM AntennaCoord " +
						"WHERE SetID=" + antIdent + " ORDER BY Number");
				theSame = true;
				for (int i = 0; i < DP.station.getSys().getAntQty(); i++) {
					rs.next();
					if ((Math.abs(DP.station.getSys().getAntX()[i] - rs.getDouble(1)) > EPS) ||
							(Math.abs(DP.station.getSys().getAntY()[i] - rs.getDouble(2)) > EPS) ||
							(Math.abs(DP.station.getSys().getAntZ()[i] - rs.getDouble(3)) > EPS)) {
						theSame = false;
						break;
					}
				} //for
				// The first stored set that matches on all coordinates wins, and the scan stops.
				if (theSame) {						//antenna set found
					antSetIdent = antIdent;
					break;
				}
			} //for
			if (antSetIdent != -1) {
				//save identified antenna set ident
				prevSetIdent = antSetIdent;
				//save identified antenna set
				prevTotAntennas = DP.station.getSys().getAntQty();
				// Copies the matched coordinates into the cache so the next passport with the same
				// antennas skips the queries.
				for (int i = 0; i < prevTotAntennas; i++) {
					prevAntX[i] = DP.station.getSys().getAntX()[i];
					prevAntY[i] = DP.station.getSys().getAntY()[i];
					prevAntZ[i] = DP.station.getSys().getAntZ()[i];
				}
			}
			return antSetIdent;
		} finally {
			close(rs);
		}
	}

	/**
	 * Takes a new ident from GetNextAntSetIdent. It writes the AntSet row, then one AntennaCoord
	 * row per antenna, numbered from 1 in passport order.
	 */
	private int insertAntennaSet(Statement statement, DataPassport DP) throws SQLException {

		int antSetIdent = -1;
		ResultSet rs = null;
		try {
			rs = statement.executeQuery("SELECT Ident FROM GetNextAntSetIdent");
			rs.next();
			antSetIdent = rs.getInt(1);
			rs.close();
			rs = null;

			statement.executeUpdate("INSERT INTO AntSet (Ident,TotAntennas) VALUES ("
				+ antSetIdent + "," + DP.station.getSys().getAntQty() + ")");
			for (int i = 0; i < DP.station.getSys().getAntQty(); i++) {
				statement.executeUpdate("INSERT INTO AntennaCoord (SetID,Number,x,y,z) VALUES ("
						+ antSetIdent + "," + (i + 1) + ","
					+ DP.station.getSys().getAntX()[i] + "," + DP.station.getSys().getAntY()[i] + "," + DP.station.getSys().getAntZ()[i] + ")");
			} //for
			return antSetIdent;
		} finally {
			close(rs);
		}
	} // insertAntennaSet(..)

	/**
	 * The insert does not return the new ident, so the search runs again. That second search also
	 * stores the new row in the cache.
	 */
	private int getConf4IonoIdent(Statement statement, DataPassport DP) throws SQLException {
		int ident = seekConf4IonoIdent(statement, DP);
		if (ident == -1) { //insert Conf4Iono
			insertConf4Iono(statement, DP);
			ident = seekConf4IonoIdent(statement, DP);
		}
		return ident;
	} //getConf4IonoIdent(..)

	/**
	 * All three start at -1, so the first call queries the database unless the passport's pattern
	 * and rotation are both -1.
	 */
	private static transient int prevAntConf4IonoID = -1;   // AntConf4Iono.Ident of previously
	private static transient int prevAntPatternID = -1;     // identified ionosonde antenna
	private static transient int prevAntRotationID = -1;    // configuration

	private int seekConf4IonoIdent(Statement statement, DataPassport DP) throws SQLException {		
		// A cache hit needs both the pattern and the rotation to equal the last ones found.
		if ((DP.station.getSys().getAntPattern() == prevAntPatternID) // earlier
				&& (DP.station.getSys().getAntRotation() == prevAntRotationID)) { // antenna configuration
			return prevAntConf4IonoID;
		}
		int antConf4IonoID = -1;                                // looking for antenna config.
		ResultSet rs = null;
		try {
			rs = statement.executeQuery("SELECT Ident FROM AntConf4Ionogram "
					+ "WHERE  PatternID=" + DP.station.getSys().getAntPattern()
					+ " AND RotationID=" + DP.station.getSys().getAntRotation());
			// The cache changes only when a row is found, so a miss leaves the earlier
			// configuration cached.
			if (rs.next()) {                               // antenna conf4iono found
				antConf4IonoID = rs.getInt(1);
				// save Conf4Iono ident
				prevAntConf4IonoID = antConf4IonoID;
				// save previous identified Antenna Configuration
				prevAntPatternID = DP.station.getSys().getAntPattern();
				prevAntRotationID = DP.station.getSys().getAntRotation();
			}
			return antConf4IonoID;
		} finally {
			close(rs);
		}
	} //seekConf4IonoIdent(..)

	/**
	 * Inserts only the pattern and rotation. The ident is produced by the database and read back
	 * by the next search.
	 */
	private void insertConf4Iono(Statement statement, DataPassport DP) throws SQLException {
		statement.executeUpdate("INSERT INTO AntConf4Ionogram " +
				"(PatternID,RotationID) VALUES (" + DP.station.getSys().getAntPattern()
				+ "," +  DP.station.getSys().getAntRotation() + ")");
	} // insertConf4Iono()

	/**
	 * Find-or-create: a missing measurement is inserted, and its new ident is returned directly.
	 */
	public long getMeasurementIdent(Statement statement, DataPassport DP) throws SQLException  {
		long measurementID = seekMeasurementIdent(statement, DP);
		if (measurementID == -1) {          // measurement DOESN'T exist - 
			measurementID = insertMeasurement(statement, DP);  //insert new measurement
		}
		return measurementID;
	} // getMeasurementIdent(..)

	/**
	 * Inserts the equipment when missing, then searches again, because insertEquipment returns
	 * nothing.
	 */
	public int getEquipmentIdent(Statement statement, DataPassport DP) throws SQLException {
		int equipmentID = seekEquipmentIdent(statement, DP);
		if (equipmentID == -1) {      // equipment DOESN'T exist - 
			insertEquipment(statement, DP);
			equipmentID = seekEquipmentIdent(statement, DP);
		}
		return equipmentID;
	} // getEquipmentIdent(..)

	/**
	 * Inserts the AntArray row when missing, then searches again to learn its ident.
	 */
	public int getAntennaArrayIdent(Statement statement, DataPassport DP) throws SQLException {
		int antennaID = seekAntennaArrayIdent(statement, DP);
		if (antennaID == -1) {		// antenna Array DOESN'T exist - 
			insertAntennaArray(statement, DP);
			antennaID = seekAntennaArrayIdent(statement, DP);
		}
		return antennaID;
	} // getAntennaArrayIdent(..)

	/**
	 * The key is the location ident plus the exact timestamp text, so the same moment written in a
	 * different text form would not match.
	 */
	public long seekMeasurementIdent(Statement statement, DataPassport DP) throws SQLException {
		long measurementID = -1;
		ResultSet rs = null;
		try {
			int locationID = DFLocation.getLocationIdent(statement, DP);
			String strTimeUT = DP.ts.toTimestamp();

			rs = statement.executeQuery("SELECT IDENT FROM Measurement WHERE LocationID=" +
					locationID + " AND TimeUT='" + strTimeUT + "'");
			if (rs.next()) {
				measurementID = rs.getInt(1);
			}
		} finally {
			close(rs);
		}
		return measurementID;
	} //seekMeasurementIdent(..)

	/**
	 * Resolves the location, then the equipment, which may insert the equipment chain. It then
	 * takes a new ident from GetNextMeasurementIdent before writing the Measurement row.
	 */
	public int insertMeasurement(Statement statement, DataPassport DP) throws SQLException {
		ResultSet rs = null;
		int ident;
		try {
			int locationID = DFLocation.getLocationIdent(statement, DP);
			int equipmentID = getEquipmentIdent(statement, DP);
			rs = statement.executeQuery("SELECT Ident FROM GetNextMeasurementIdent");
			rs.next();
			ident = rs.getInt(1);
			rs.close();
			rs = null;
			statement.executeUpdate("INSERT INTO Measurement (Ident,LocationID,TimeUT,EquipmentID) VALUES ("
					+ ident + "," + locationID + ", '" + DP.ts.toTimestamp() + "', "
					+ equipmentID + ")");
		} finally {
			close(rs);
		}
		return ident;
	} //insertMeasurement(..)

	/**
	 * The ionosonde ident is resolved inside the INSERT through a subquery on the trimmed model
	 * name. The multiplier is scaled exactly as in seekEquipmentIdent, so a later search finds the
	 * row.
	 */
	public void insertEquipment(Statement statement, DataPassport DP) throws SQLException {
		int antArrayID = getAntennaArrayIdent(statement, DP);
		int pulseMultiplier = (int) (100.0D * DP.station.getSys().getPulseMultiplier());
		PreparedStatement ps = null;
		try {
			ps = statement.getConnection().prepareStatement("INSERT INTO Equipment (IonosondeID,AntArrayID,PulseMult) " +
					"VALUES ((SELECT IDENT FROM IONOSONDE WHERE NAME=?),?,?)");
			ps.setString(1, DP.station.getSys().getModelName().trim());
			ps.setInt(2, antArrayID);
			ps.setInt(3, pulseMultiplier);
			ps.executeUpdate();
		} finally {
			close(ps);
		}
	} // insertEquipment(..)

	/**
	 * Both idents come from find-or-create helpers, so the antenna set and the configuration exist
	 * before the AntArray row refers to them.
	 */
	public void insertAntennaArray(Statement statement, DataPassport DP) throws SQLException {
		int antSetIdent = getAntennaSetIdent(statement, DP);
		int antConf4IonoIdent = getConf4IonoIdent(statement, DP);
		statement.executeUpdate("INSERT INTO AntArray (SetID,Conf4IonoID) " +
				"VALUES (" + antSetIdent + "," + antConf4IonoIdent + ")");
	} // insertAntennaArray(..)

	/**
	 * An unknown type code returns false. DFT existence is checked per measurement only; SKY and
	 * DVL are also checked per expert.
	 */
	public boolean isEntryExists(Statement statement, int entryType, long measurementID, int expertID) 
			throws SQLException {
		// entry types: 0 - DFT, 1 - SKY, 2 - DVL
		if (entryType == 0) {
			return isDFTEntryExists(statement, measurementID);
		} else if (entryType == 2) {
			return isDVLEntryExists(statement, measurementID, expertID);
		} else if (entryType == 1) {
			return isSKYEntryExists(statement, measurementID, expertID);
		}
		return false;
	} //isEntryExists(..)

	/**
	 * Prints the unsupported class name to standard output instead of throwing.
	 */
	private static void issueMsg_NotSupportedForDatabase(String name) {
		System.out.println("data of type " + name + " is not supported in Drift Database!"); 
	}

	/** 
	* Check does DFT-entry exists for given <code>measurementID</code>
	*/
	public boolean isDFTEntryExists(Statement statement, long measurementID) throws SQLException {
		// Drift data is not stored per expert, so any DriftHeader row for the measurement counts
		// as existing.
		ResultSet rs = null;
		try {
			rs = statement.executeQuery("SELECT * FROM DriftHeader " +
				"WHERE MeasurementID=" + measurementID);

			return rs.next(); //isDFTEntryExists
		} finally {
			close(rs);
		}
	}

	/**
	 * The expert is corrected first, so -1 checks the logged expert, the same ID that saveSKYEntry
	 * writes.
	 */
	public boolean isSKYEntryExists(Statement statement, long measurementID, int expertID) throws SQLException {
		ResultSet rs = null;
		try {
			rs = statement.executeQuery("SELECT * FROM SkyHeader " +
					"WHERE MeasurementID=" + measurementID + " AND ExpertID=" + getCorrectedExpertID(expertID));
			return rs.next();
		} finally {
			close(rs);
		}
	} // isSKYEntryExists

	/**
	 * Checks Velocity with the corrected expert, matching the ExpertID saveDVLEntry writes.
	 */
	public boolean isDVLEntryExists(Statement statement, long measurementID, int expertID) throws SQLException {
		ResultSet rs = null;
		try {
			rs = statement.executeQuery("SELECT * FROM Velocity " +
					"WHERE MeasurementID=" + measurementID + " AND ExpertID=" + getCorrectedExpertID(expertID));
			return rs.next();
		} finally {
			close(rs);
		}
	} // isDVLEntryExists(..)

	/**
	 * Creates a statement through createStatement and delegates to the static check with it.
	 */
	public boolean isMeasurementsInTimeRange(int locationID, TimeScale startTime, TimeScale endTime) 
		throws SQLException {
		return isMeasurementsInTimeRange(createStatement(), locationID, startTime, endTime);
	} // isMeasurementsInTimeRange

	/**
	 * Creates a statement through createStatement and delegates to the static all-locations check.
	 */
	public boolean isAnyMeasurementsInTimeRange(TimeScale startTime, TimeScale endTime)
		throws SQLException {
		return isAnyMeasurementsInTimeRange(createStatement(), startTime, endTime);
	} // isAnyMeasurementsInTimeRange

	/**
	* Store entry of given measurement and expert to database. If the entry
	* already exists, it will be replaced.
	*
	* Throws <code>SQLException</code> on SQL-related problem
	*/
	public int saveEntry(Statement statement, long measurementID, PersistentEntry entry, int expertID) 
			throws SQLException, IOException {
		// The type code comes from the drift cluster descriptor rather than from instanceof tests.
		// An existing entry is always overwritten.
		boolean exist = isEntryExists(statement, DSC.getEntryType(entry), measurementID, expertID);
		return saveEntry(statement, measurementID, entry, expertID, exist);
	} //saveEntry(..)

	public int saveEntry(Statement statement, long measurementID, PersistentEntry entry, int expertID, boolean exist) 
			throws SQLException, IOException {
		int result = 0;
		// Codes 0, 1 and 2 select the DFT, SKY and DVL writers. Any other code prints a message
		// and returns 0.
		int entryType = DSC.getEntryType(entry);
		if (entryType == 0) {
			result = saveDFTEntry(statement, measurementID, (DFTEntry)entry, exist);
		} else if (entryType == 1) {
			result = saveSKYEntry(statement, measurementID, (SKYEntry)entry, expertID, exist);
		} else if (entryType == 2) {
			result = saveDVLEntry(statement, measurementID, (DVLEntry)entry, expertID, exist);
		} else {
			issueMsg_NotSupportedForDatabase(entry.getClass().getName());
		}
		return result;
	} //saveEntry(..)

	/**
	 * Writes the header row first, then the compressed file bytes into DriftData through a
	 * prepared statement with one blob parameter. It returns RESULT_INSERT for both insert and
	 * update, or RESULT_ERROR when the blob writer reports 0.
	 */
	public int saveDFTEntry(Statement statement, long measurementID, DFTEntry entry, boolean exist) 
			throws SQLException, IOException {
		int whatHappened = RESULT_INSERT;
		PreparedStatement preparedStatement = null;
		SetDFTSignature oper = null;
		try {
			// The signature operator is used only for a DFTRecord whose station model at the
			// entry's time is not DGS_256. Otherwise oper stays null.
			if (entry instanceof DFTRecord) {
				Station station = (Station)((DFTRecord)entry).getStation();
				if (station.getModelCode(entry.getTime()) != DigisondeModel.DGS_256.getCode()) {
					oper = new SetDFTSignature();
				}
			}
			int result;
			// For a new entry both rows are inserted. For an existing one, SubmissionUT and Zipped
			// are updated and the data is replaced in place.
			if (!exist) {
				statement.executeUpdate("INSERT INTO DriftHeader (MeasurementID,"
						+ "SubmissionUT,Zipped) VALUES ("
						+ measurementID + ",CURRENT_TIMESTAMP,"
						+ ZipStatus.ZIPPED.getId() + ")");
				preparedStatement = prepareStatement(
						"INSERT INTO DriftData (MeasurementID,Data) VALUES "+
						"(" + measurementID +",?)");
			} else {
				statement.executeUpdate("UPDATE DriftHeader SET" 
						+ " SubmissionUT=CURRENT_TIMESTAMP," 
						+ "Zipped=" + ZipStatus.ZIPPED.getId()
						+ " WHERE MeasurementID=" + measurementID);
				preparedStatement = prepareStatement(
						"UPDATE DriftData SET Data=? WHERE MeasurementID=" + measurementID);
			}
			String fileName = entry.getFileName();
			long offset = entry.getOffset();
			long length = entry.getLength();
			// Compresses the byte range from offset for length bytes of the source file into
			// parameter 1. The length is cast to int, and TEMP_PATH serves as scratch space.
			result = DBUtil.writeCompressedBlobFromFileUsingOperator(oper, 1,
				fileName, offset, (int)length, preparedStatement, TEMP_PATH);
			if (result == 0) {
				whatHappened = RESULT_ERROR;
			}
		} finally {
			close(preparedStatement);
		}
		return whatHappened;
	} //saveDFTEntry(..)

	/**
	 * Store SKY-entry to Database. This method does not check existence of Sky ident. In case it already
	 * exists it will be replaced.
	 */
	public int saveSKYEntry(Statement statement, long measurementID, SKYEntry entry, int expertID, boolean exist) 
			throws SQLException, IOException { //save SKY entry to database
		// The entry version is read as two elements, major then minor, and both are stored in
		// SkyHeader. A signature operator is always applied to skymap data.
		int whatHappened = RESULT_INSERT;
		PreparedStatement preparedStatement = null;

		SetSKYSignature oper = null;
		int[] version = entry.getVersion();
		int majorVer = version[0];
		int minorVer = version[1];

		try {
			int result;
			oper = new SetSKYSignature();
			// The expert ID is corrected in every statement, so the header and data rows share one
			// ExpertID, and the existence check uses that same ID.
			if (!exist) {               // new skymap
								// has to be loaded
				statement.executeUpdate("INSERT INTO SkyHeader (MeasurementID," +
							"ExpertID,SubmissionUT,Zipped,majorVer,minorVer) VALUES ("
						+ measurementID + "," + getCorrectedExpertID(expertID) + ","
						+ " CURRENT_TIMESTAMP," + ZipStatus.ZIPPED.getId() + ","+ majorVer +"," + minorVer + ")");

				preparedStatement = prepareStatement(
						"INSERT INTO SkyData (MeasurementID,ExpertID,Data) VALUES "+
						"(" + measurementID +"," + getCorrectedExpertID(expertID) + ",?)");
			} else {
				statement.executeUpdate("UPDATE SkyHeader SET" +
									" SubmissionUT=CURRENT_TIMESTAMP," +
									"Zipped=" + ZipStatus.ZIPPED.getId() + ",MajorVer="+ majorVer + ",MinorVer=" + minorVer  +
									" WHERE MeasurementID=" + measurementID +
									" AND ExpertID=" + getCorrectedExpertID(expertID));

				preparedStatement = prepareStatement("UPDATE SkyData SET Data = ? " +
						"WHERE MeasurementID=" + measurementID + " AND " +
						"ExpertID=" + getCorrectedExpertID(expertID));
			}
			String fileName = entry.getFileName();
			long offset = entry.getOffset();
			long length = entry.getLength();
			result = DBUtil.writeCompressedBlobFromFileUsingOperator(oper, 1,
				fileName, offset, (int)length, preparedStatement, TEMP_PATH);

			if (result == 0) {
				whatHappened = RESULT_ERROR;
			}
		} finally {
			close(preparedStatement);
		}
		return whatHappened;
	} //saveSKYEntry(..)

	/**
	 * Returns the row count from executeUpdate, not a RESULT_ code. saveEntry treats 0 as an
	 * error. Values are written through Java's string form of numbers, and the coordinate system
	 * is stored as its enum ordinal.
	 */
	public int saveDVLEntry(Statement statement, long measurementID, DVLEntry entry, int expertID, boolean exist)
			throws SQLException, IOException {
		int result = 0;
		if (!exist) {
			result = statement.executeUpdate("INSERT INTO Velocity ("
					+ "MeasurementID"
					+ ",ExpertID"
					+ ",SubmissionUT"
					+ ",version"
					+ ",vX,vY,vZ,vH"
					+ ",az,vX_err,vY_err,vZ_err,vH_err,az_err"
					+ ",coord,lowHgt,upperHgt,lowFreq,upperFreq"
					+ ") VALUES ("
					+ measurementID + ","
					+ getCorrectedExpertID(expertID) + ","
					+ "CURRENT_TIMESTAMP,"
					+ entry.getVersion() + ","
					+ entry.getVX() + "," + entry.getVY() + "," + entry.getVZ()
					+ "," + entry.getVH()
					+ "," + entry.getAZ()
					+ "," + entry.getVX_err()
					+ "," + entry.getVY_err()
					+ "," + entry.getVZ_err()
					+ "," + entry.getVH_err()
					+ "," + entry.getAZ_err()
					+ "," + entry.getCoord().ordinal()
					+ "," + entry.getLowHgt()
					+ "," + entry.getUpperHgt()
					+ "," + entry.getLowFreq()
					+ "," + entry.getUpperFreq()
					+")");
		} else {
			// The update also rewrites MeasurementID with its current value. Only the row of this
			// measurement and corrected expert is changed.
			result = statement.executeUpdate("UPDATE Velocity SET "
					+ "MeasurementID="    + measurementID
					+ ","               + "SubmissionUT=CURRENT_TIMESTAMP"
					+ ","               + "version=" + entry.getVersion()
					+ ","               + "vX=" + entry.getVX() + ","
					+ "vY=" + entry.getVY() + ","
					+ "vZ=" + entry.getVZ() + ","
					+ "vH=" + entry.getVH() + ","
					+ "az=" + entry.getAZ() + ","
					+ "vX_err=" + entry.getVX_err() + ","
					+ "vY_err=" + entry.getVY_err() + ","
					+ "vZ_err=" + entry.getVZ_err() + ","
					+ "vH_err=" + entry.getVH_err() + ","
					+ "az_err=" + entry.getAZ_err() + ","
					+ "coord =" + entry.getCoord().ordinal() + ","
					+ "lowHgt=" + entry.getLowHgt() + ","
					+ "upperHgt=" + entry.getUpperHgt() + ","
					+ "lowFreq=" + entry.getLowFreq() + ","
					+ "upperFreq=" + entry.getUpperFreq()

					+ " WHERE"
					+ " MeasurementID = " + measurementID
					+ " AND ExpertID = " + getCorrectedExpertID(expertID));
		}
		return result;
	} //saveDVLEntry(..)

	/**
	* Retrieve drift from database and save as disk file
	*
	* @param filename file name for retrieved Drift data.
	*                 Old filename will be erased if reading drift data
	*                 from database will fail.
	* @param measurementID - identifier of the measurement in database.
	*
	* @return true iff drift file is successfully retrieved from database
	* and saved to disk
	*/
	public boolean readDrift(String filename, long measurementID) {
		// Returns true only when a row was found and written to the file. Zipped equal to 1 means
		// decompress; any other value copies the bytes raw. On a SQL or I/O error the target file
		// is deleted; when no row is found an error is shown and the file is left alone.
		boolean result = false;
		String queryStr = "SELECT H.Zipped, D.Data" +
			" FROM DriftHeader H, DriftData D" +
			" WHERE H.MeasurementID=D.MeasurementID AND H.MeasurementID=" + measurementID;
		ResultSet rs = null;
		Statement st = null;
		try {
			st = createStatement();
			rs = st.executeQuery(queryStr);
			if (rs.next()) {
				if (rs.getShort(1) == 1) {
					DBUtil.getFileFromCompressedBlob(filename, rs.getBinaryStream(2));
				} else {
					DBUtil.streamToFile(rs.getBinaryStream(2), filename);
				}
				result = true;
			} else {
				Util.showError("MeasurementID, " + measurementID +
						", exists in table DriftHeader, but does not exist in table DriftData");
			}
		} catch (SQLException ex) {
			new File(filename).delete();
			DBUtil.showSQLError(ex, "Unable to execute query: " + C.EOL + queryStr);
		} catch (IOException ex) {
			new File(filename).delete();
			Util.showError(ex.getMessage() + C.EOL + "Error of reading raw data from DB");
		} finally {
			close(rs);
			close(st);
		}
		return result;
	}

	/**
	 * The expert ID is used as given, without correction. Zipped equal to 1 means decompress, and
	 * on a SQL or I/O error the target file is deleted.
	 */
	public boolean readSkymap(String filename, long measurementID, int expertID) {
		boolean result = false;
		String queryStr = "SELECT H.Zipped, D.Data " +
			"FROM SkyHeader H, SkyData D " +
			"WHERE H.MeasurementID = D.MeasurementID AND H.ExpertID=D.ExpertID AND " +
			"D.MeasurementID=" + measurementID + " AND D.ExpertID=" + expertID;
		ResultSet rs = null;
		Statement st = null;
		try {
			st = createStatement();
			rs = st.executeQuery(queryStr);
			if (rs.next()) {
				if (rs.getShort(1) == 1) {
					DBUtil.getFileFromCompressedBlob(filename, rs.getBinaryStream(2));
				} else {
					DBUtil.streamToFile(rs.getBinaryStream(2), filename);
				}
				result = true;
			} else {
				Util.showError("MeasurementID-ExpertID, " + measurementID +
					"-" + expertID +
					", exists in table SkyHeader, but does not exist in table SkyData");
			}
		} catch (SQLException ex) {
			new File(filename).delete();
			DBUtil.showSQLError(ex, "Unable to execute query: " + C.EOL + queryStr);
		} catch (IOException ex) {
			new File(filename).delete();
			Util.showError(ex.getMessage() + C.EOL + "Error of reading skymap from DB");
		} finally {
			close(rs);
			close(st);
		}
		return result;
	} //readSkymap(..)

	/**
	 * The outer filters and the middle subquery embed the measurement ident as text, while the
	 * innermost subquery binds it as the single parameter. Every failure, including no row,
	 * deletes the target file in finally.
	 */
	public boolean readSkymapOfBestExpert(String filename, long measurementID) {
		boolean result = false;
		String queryStr = "SELECT H.Zipped, D.Data " +
			"FROM SkyHeader H, SkyData D " +
			"WHERE H.MeasurementID=D.MeasurementID AND H.ExpertID=D.ExpertID AND " +
			"D.MeasurementID=" + measurementID + " AND D.ExpertID IN " +
			"(SELECT E.Ident FROM SKYHeader H1, Expert E " + 
			"WHERE H1.MeasurementID=" + measurementID + " AND H1.ExpertID=E.Ident AND E.Rank=" +
			"(SELECT MAX(E2.Rank) FROM SKYHeader H2, Expert E2 " +
			"WHERE H2.MeasurementID=? AND H2.ExpertID=E2.Ident))";
		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			st = prepareStatement(queryStr);
			st.setLong(1, measurementID);
			rs = st.executeQuery();
			if (rs.next()) {
				if (rs.getShort(1) == 1) {
					DBUtil.getFileFromCompressedBlob(filename, rs.getBinaryStream(2));
				} else {
					DBUtil.streamToFile(rs.getBinaryStream(2), filename);
				}
				result = true;
			} else {
				Util.showError("No SKY measurement exists for MeasurementID, " + measurementID);
			}
		} catch (SQLException ex) { // correct, because file will be deleted in finally
			DBUtil.showSQLError(ex, "Unable to execute query: " + C.EOL + queryStr);
		} catch (IOException ex) {
			Util.showError(ex.getMessage() + C.EOL + "Error of reading skymap from DB");
		} finally {
			if (!result) {
				new File(filename).delete();
			}
			close(rs);
			close(st);
		}
		return result;
	} // readSkymapOfBestExpert(..)

	/**
	 *  The method requests data base server for current timescale
	 *
	 *  @return time scale of data base server
	 */
	public TimeScale getTimestamp() throws SQLException {
		// Opens a private Statement and closes it even when the query fails.
		Statement st = null;
		TimeScale tm = null;
		try {
			st = createStatement();
			tm = getTimestamp(st);
		} finally {
			close(st);
		}
		return tm;
	}
	    
	public TimeScale getTimestamp(Statement statement) throws SQLException {
		TimeScale tm = null;
		ResultSet rs = null;
		try {
			// The server time is read from the CurrentTimestamp view as a value and as text, then
			// combined into one TimeScale.
			rs = statement.executeQuery("SELECT currTS, CAST(currTS AS CHAR(24)) FROM CurrentTimestamp");
			rs.next();
			tm = Interbase.getTimescale(rs, 1, 2);
		} finally {
			close(rs);
		}
		return tm;
	} // getTimestamp(..)

	/**
	 *  The method gets station by measurement ident. Connect's current user should have appropriate
	 *  permissions to read tables Location and Measurement
	 *
	 *  @param measIdent record identifier in table 'Measurement'
	 *
	 *  @return returns <code>Station</code> instance or <code>null</code> if the location is not found in DB
	 */
	public Station getStationByMeasIdent(int measIdent) throws SQLException, BadUddException {
		// Looks up the station ID of the measurement's location and builds the station from it.
		// The result is null when the measurement or location is missing.
		Station station = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			statement = createStatement();
			String query = "SELECT SID FROM Location WHERE Ident = " +
					"(Select LocationID FROM Measurement WHERE Ident=" + measIdent + ")";
			rs = statement.executeQuery(query);
			if (rs.next()) {
				station = Station.getStationFromUDD(rs.getInt(1));
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
		return station;
	} //getStationByMeasIdent(..)

	/**
	 * Sizes the array with COUNT(*), then fills it in UrsiCode order. An empty table gives an
	 * empty array. Any SQLException is shown and null is returned.
	 */
	public LocationRec[] getLocations(Statement statement) {
		LocationRec[] locations = null;
		LocationRec locationRec = null;
		int qtyOfLocations = -1;
		ResultSet rs = null;

		int count = 0;
		try {
			rs  = statement.executeQuery("SELECT COUNT(*) FROM Location");
			rs.next();
			qtyOfLocations = rs.getInt(1);
			rs.close();
			
			locations = new LocationRec[qtyOfLocations];

			rs = statement.executeQuery(
				"SELECT Ident,UrsiCode,Name,Lat,Lon,WMOID1,WMOID2,WMOID3,Description FROM Location ORDER BY UrsiCode");
			while (rs.next()) {
				locationRec = new LocationRec();
				locationRec.ident = rs.getInt(1);
				// Text columns are trimmed because they may be padded.
				locationRec.ursiCode = rs.getString(2).trim();
				locationRec.name = rs.getString(3).trim();
				locationRec.latitude = rs.getFloat(4);
				locationRec.longitude = rs.getFloat(5);
				locationRec.wmoid1 = rs.getString(6).trim();
				locationRec.wmoid2 = rs.getString(7).trim();
				locationRec.wmoid3 = rs.getString(8).trim();
				locationRec.description = rs.getString(9).trim();
				locations[count++] = locationRec;
			}
		} catch (SQLException ex) {
			DBUtil.showSQLError(ex, "Can't get list of locations from DFDB");
			qtyOfLocations = -1;
			locations = null;
		} finally {
			close(rs);
		}
		return locations;
	}

	/** 
	 * Performs check about existence of any measurements during time range.
	 *
	 * Returns false if the query returns no result
	 */
	public static boolean isAnyMeasurementsInTimeRange(Statement st, TimeScale startTime, TimeScale endTime)
		throws SQLException {
		// Asks a server-side routine over the time range; the timestamps are embedded as text. The
		// flag 1 means true, and any other value or no row means false.
		String queryStr = "SELECT existFlag FROM ExistAnyMeasurementsInTimeRange('" + startTime.toTimestamp() + "','" + endTime.toTimestamp() + "')";
		ResultSet rs = null;
		try {
			rs = st.executeQuery(queryStr);
			if (rs.next()) {
				return rs.getShort(1) == 1;
			} else {
				return false;
			}
		} finally {
			close(rs);
		}
	}

	/** 
	 * Performs check about existence of any measurements from specified location during time range.
	 *
	 * Returns false if the query returns no result
	 */
	public static boolean isMeasurementsInTimeRange(Statement st, int locationID, TimeScale startTime, TimeScale endTime)
			throws SQLException {
		// Same routine call restricted to one location ident. The flag 1 means true, and any other
		// value or no row means false.
		String queryStr = "SELECT existFlag FROM ExistMeasurementsInTimeRange(" 
				+ locationID + ",'" + startTime.toTimestamp() + "','" + endTime.toTimestamp() + "')";
		ResultSet rs = null;
		try {
			rs = st.executeQuery(queryStr);
			if (rs.next()) {
				return rs.getShort(1) == 1;
			} else {
				return false;
			}
		} finally {
			close(rs);
		}
	} // isMeasurementsInTimeRange(..)


	/**
	 * When the object is garbage collected, calls super.finalize and then close.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		close();
	}

}
