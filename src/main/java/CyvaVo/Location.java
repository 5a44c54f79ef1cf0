/*
 * Maps rows of the Location table to Location objects and finds or adds location identifiers.
 * select builds the query from FIELD_LIST, and the static fill reads the returned columns by
 * position, so both must keep the same column order. read and the instance fill load one row by
 * Ident. getLocationIdent looks a station up by its trimmed URSI code and, if it is not found,
 * inserts the station and looks it up again.
 */
package CyvaVo;

import General.Record;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *  Program wrapper for a record in the Location table.
 *
 */
public class Location extends Record
{
    /**
     * The leading and trailing spaces matter because select joins "SELECT", this list and "FROM"
     * with no other separators. The static fill reads columns 1 to 9 in exactly this order.
     */
    public final static String FIELD_LIST =
        " l.Ident, l.UrsiCode, l.Name, l.Lat, l.Lon, l.WMOID1, l.WMOID2, l.WMOID3, l.Description ";


    // Unique record identifier
    public int ident = -1;
    // Data source code
    public String ursiCode;
    // Name of the data source
    public String name;
    //latitude
    public float lat;
    //longitude
    public float lon;
    // WMO codes
    public String wmoid1;
    public String wmoid2;
    public String wmoid3;
    // Description of the data source
    public String description;

    /**
     * Returns true only when a row with this Ident exists, and only the first row is used. The
     * result set is closed in finally even if reading throws.
     */
    public boolean fill(Statement stat, int _ident) throws SQLException
    {
        boolean res = false;
        ResultSet rs = null;
        try
        {
            rs = select(stat, "Ident = " + _ident);
            if (rs.next())
            {
                Location.fill(this, rs);
                res = true;
            }
        }
        finally
        {
            if (rs != null)
                rs.close();
        }
        return res;
    }

    /**
     * Columns are read by position, not by name, so reordering FIELD_LIST without changing these
     * indices would put values in the wrong fields. Setting filled marks the record as loaded.
     */
    public static void fill(Location location, ResultSet rs) throws SQLException
    {
        {
            location.ident = rs.getInt(1);
            location.ursiCode = getTrimmedStringParam(2, rs);
            location.name = getTrimmedStringParam(3, rs);
            location.lat = rs.getFloat(4);
            location.lon = rs.getFloat(5);
            location.wmoid1 = getTrimmedStringParam(6, rs);
            location.wmoid2 = getTrimmedStringParam(7, rs);
            location.wmoid3 = getTrimmedStringParam(8, rs);
            location.description = getTrimmedStringParam(9, rs);
            location.filled = true;
        }
    }

    @Override
    public ResultSet select(Statement stat, String where) throws SQLException
    {
        // A null or blank condition yields no WHERE clause. For example, "  Ident = 5 " is trimmed
        // and becomes " WHERE Ident = 5".
        if(where != null && (where = where.trim()).length() > 0)
            where = " WHERE " + where;
        else
            where = "";
        return stat.executeQuery(
            "SELECT" + FIELD_LIST +
            "FROM Location l"+ where);
    }

    /**
     * Returns null rather than an empty object when no row matches.
     */
    public static Location read(Statement stat, int ident) throws SQLException
    {
        Location location = new Location();
        if (!location.fill(stat, ident))
            location = null;

        return location;
    }

    /**
     *  Retrieve Location identifier of the given measurement
     */
    public static int getIdent(Statement stat, long ident)
        throws SQLException
    {
        // Stays -1 when no Measurement row has this Ident.
        int res = -1;
        ResultSet rset = null;
        try
        {
            rset = stat.executeQuery( "SELECT LocationID" +
                                      " FROM Measurement" +
                                      " WHERE Ident = " + ident );
            if( rset.next() )
                res = rset.getInt(1);
        }
        finally
        {
            if( rset!=null )
                rset.close();
        }
        return res;
    }


    /**
     * Gets id of the specified observation data source,
     * inserting a new location if it doesn't exist.
     */
    public static int getLocationIdent(Statement mainStat, DataPassport DP)
    throws SQLException
    {
        int locationID = seekLocationIdent(mainStat, DP);
        // The insert supplies no Ident, so the identifier assigned by the database is read back
        // with a second lookup. The result is still -1 if that lookup fails.
        if(locationID == -1)
        {
            insert(mainStat, DP);
            locationID = Location.seekLocationIdent(mainStat, DP);
        }
        return locationID;
    }

    /**
     *  Find Location identifier. If it doesn't exist - return -1
     */
    public static int seekLocationIdent(Statement stat, DataPassport dp) throws SQLException
    {
        // Trims the URSI code the same way insert does, so a lookup after an insert matches the
        // stored code.
        return seekLocationIdent(stat, dp.station.getLoc().ursi.trim());
    }
    
    public static int seekLocationIdent(Statement stat, String locUrsi) throws SQLException
    {
        int res = -1;
        ResultSet rset = null;
        // The prepared statement is created before the try block, and the finally block closes it
        // and any result set.
        PreparedStatement pstat = stat.getConnection().prepareStatement(
            "SELECT IDENT FROM Location WHERE UrsiCode = ?" );
        try
        {
            pstat.setString(1, String.valueOf(locUrsi));
            rset = pstat.executeQuery();
            if (rset.next())
                res = rset.getInt(1);
        }
        finally
        {
            if (rset!=null)
                rset.close();
            pstat.close();
        }
        return res;
    }


    /**
     *  Insert new location into the database
     */
    public static void insert(Statement stat,
                              DataPassport DP) throws SQLException
    {
        PreparedStatement pstat = stat.getConnection().prepareStatement(
          "INSERT INTO Location (UrsiCode,Name,Lat,Lon,WMOID1,WMOID2,WMOID3)" +
          " VALUES (?,?,?,?,?,?,?)" );
        try
        {
            pstat.setString(1, String.valueOf(DP.station.getLoc().ursi.trim()));
            // The name is stored trimmed and upper-cased. Description is not part of the insert.
            pstat.setString(2, DP.station.getLoc().name.trim().toUpperCase());
            pstat.setObject(3, DP.station.getLoc().lat);
            pstat.setObject(4, DP.station.getLoc().lon);
            pstat.setString(5, String.valueOf(DP.station.getLoc().wmoid1));
            pstat.setString(6, String.valueOf(DP.station.getLoc().wmoid2));
            pstat.setString(7, String.valueOf(DP.station.getLoc().wmoid3));
            pstat.executeUpdate();
        }
        finally
        {
            pstat.close();
        }
    }

}
