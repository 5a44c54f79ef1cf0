/*
 * Maps one row of the Client table onto public fields. select builds a query from FIELD_LIST with
 * an optional WHERE clause. fill(Client, ResultSet) reads columns by their position in that list.
 * The other fill overloads and read look up one client by ident. setLastReqFileDate writes back
 * only once a fill has set filled.
 */
package DalveMex;

import CyvaVo.DIDBConnect;

import General.Interbase;
import General.Record;
import General.TimeScale;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Client extends Record {

    /**
     * Column order must match the indexes in fill(Client, ResultSet). LastReqFileDate is selected
     * twice, raw and cast to CHAR(24), as columns 5 and 6. The leading and trailing spaces keep
     * "SELECT" and "FROM" apart when the query is joined.
     */
    public static final String FIELD_LIST = " c.Ident, c.ShortName, c.FullName, " +
                                            "c.Campaign, c.LastReqFileDate, CAST(c.LastReqFileDate AS CHAR(24)), " +
                                            "c.eMail, c.Scalers, c.GetPath, c.GetUserName, c.GetPassword, " +
                                            "c.PutPath, c.PutUserName, c.PutPassword, " +
                                            "c.ContactPerson, c.SysInstrID, c.ReportFormat ";

    public int       ident;
    public String    shortName;
    public String    fullName;
    public String    campaign;
    public TimeScale lastReqFileDate;
    public String    eMail;
    public String    scalers;
    public String    getPath;
    public String    getUserName;
    public String    getPassword;
    public String    putPath;
    public String    putUserName;
    public String    putPassword;
    public String    contactPerson;
    public int       sysInstrID;
    public int       reportFormat;




    public Client() {

        filled = false;
    }




    /**
     * Opens its own statement and closes it in finally, even if the fill throws. Returns false
     * when createStatement gives null.
     */
    public boolean fill(DIDBConnect didb, int ident) throws SQLException {

        boolean result = false;

        Statement tmpStatement = didb.createStatement();
        if (tmpStatement != null) {
            try {
                result = fill(tmpStatement, ident);
            }
            finally {
                tmpStatement.close();
            }
        }

        return result;
    }

    public boolean fill(Statement statement, int ident) throws SQLException {

        boolean result = false;
        ResultSet rs = null;

        try {
            // Only the first matching row is used. The result is false when no row matches, and
            // the fields are then left as they were.
            rs = select(statement, "Ident = " + ident);
            if (rs.next()) {
                fill(this, rs);
                result = true;
            }
        }
        finally {
            if (rs != null) rs.close();
        }

        return result;
    }

    /**
     * Writes into the given client, which need not be this one; Clients passes the new object as
     * both receiver and argument. Marks that target as filled.
     */
    public void fill(Client client, ResultSet rs) throws SQLException {

        client.ident           = rs.getInt(1);
        client.shortName       = getTrimmedStringParam(2, rs);
        client.fullName        = getTrimmedStringParam(3, rs);
        client.campaign        = getTrimmedStringParam(4, rs);
        client.lastReqFileDate = Interbase.getTimescale(rs, 5, 6);
        client.eMail           = getTrimmedStringParam(7, rs);
        client.scalers         = getTrimmedStringParam(8, rs);
        client.getPath         = getTrimmedStringParam(9, rs);
        client.getUserName     = getTrimmedStringParam(10, rs);
        client.getPassword     = getTrimmedStringParam(11, rs);
        client.putPath         = getTrimmedStringParam(12, rs);
        client.putUserName     = getTrimmedStringParam(13, rs);
        client.putPassword     = getTrimmedStringParam(14, rs);
        client.contactPerson   = getTrimmedStringParam(15, rs);
        client.sysInstrID      = rs.getInt(16);
        client.reportFormat    = rs.getInt(17);
        client.filled = true;
    }

    @Override
    public ResultSet select(Statement statement,
                            String whereStr) throws SQLException {

        // A null or blank condition gives no WHERE clause. Example: "Ident = 5" gives "SELECT
        // c.Ident, ... FROM Client c WHERE Ident = 5".
        if (whereStr != null) {
            whereStr = whereStr.trim();
            if (!whereStr.equals("")) {
                whereStr = " WHERE " + whereStr;
            }
        } else {
            whereStr = "";
        }

        return statement.executeQuery("SELECT" + FIELD_LIST + "FROM Client c" + whereStr);
    }

    public static Client read(Statement statement, int ident) throws SQLException {

        Client client = new Client();
        // A missing row yields null rather than an empty Client.
        if (!client.fill(statement, ident)) client = null;

        return client;
    }

    public static int getIdent(Statement statement,
                               String shortName) throws SQLException {
        int ident = -1;
        // The name is trimmed and upper-cased before comparing. The result is -1 when no row
        // matches, and the first row wins when there are several.
        shortName = shortName.trim().toUpperCase();
        ResultSet rs = null;

        try {
            // quotes are doubled so the name stays a literal
            rs = statement.executeQuery("SELECT Ident FROM Client WHERE ShortName = '" +
                                        shortName.replace("'", "''") + "'");

            if (rs.next()) ident = rs.getInt(1);
        }
        finally {
            if (rs != null) rs.close();
        }

        return ident;
    }


    public int setLastReqFileDate(Statement statement,
                                  TimeScale lastReqFileDate) {

        int qty = 0;

        // Without a prior successful fill, ident has not been read from the database, so nothing
        // is updated and 0 is returned.
        if (filled) {
            try {
                // Only the database row changes; the lastReqFileDate field keeps its old value.
                qty = statement.executeUpdate("UPDATE Client SET LastReqFileDate = '" +
                                              lastReqFileDate.toTimestamp() + "' WHERE Ident=" + ident);
            }
            catch (SQLException e) {
                // A failed update is printed and reported as 0 rows rather than thrown.
                System.out.println(e.toString());
            }
        }

        return qty;
    }


    public String getSysInstruction() {

        // A sysInstrID of 2 selects the five-minute text, and every other value gives normal mode.
        if (sysInstrID == 2) {
            return "5 min observation mode";
        } else {
            return "normal observation mode";
        }
    }

}
