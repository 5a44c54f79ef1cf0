package CyvaVo;

import General.TimeScale;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Builds an SQL-query for the DIGISONDE Database.
 */
public class QueryBuilder
{
  /** StartTime received from constructor */
  private TimeScale startTime;
  /** EndTime received from constructor */
  private TimeScale endTime;
  /** MeasurementID received from constructor */
  private long measurementID = -1;
  /** URSICode received from constructor or looked up in database */
  private String ursiCode;
  /** LocationID received from constructor or looked up in database */
  private int locationID = -1;
  /** If <TT>true</TT> only listed manually scaled <TT>Measurement</TT>s. */
  private boolean onlyManuallyScaled = false;
  /** Connection to database.<BR>
   * Only needed when the location ID or the URSI-code has to be looked up
   * in <TT>Location.java</TT>. */
  private DIDBConnect didb = null;
  /** Where-clause-string. */
  private String whereStr = "";
  /** Type of the database.
   * 0 for DIDB, any other value for SPIDR */
  private int databaseType = 0;
  /**
   * Set only by the URSI-code constructor.
   */
  private DIDBSAOParamCats didbSAOParamCats;

  /** Minimal constructor
   *  The values for <TT>measurementID</TT> and <TT>locationID</TT> are set to -1
   *
   *  @param ursiCode Three char. URSI-code of the location
   *  @param startTime StartTime of query range
   *  @param endTime EndTime of query range
   */
  public QueryBuilder(DIDBConnect didb, TimeScale startTime, TimeScale endTime, String ursiCode)
  {
    // setURSICode also resets locationID and measurementID to -1.
    this.didb = didb;
    this.startTime = startTime;
    this.endTime = endTime;
    setURSICode(ursiCode);
    this.didbSAOParamCats = new DIDBSAOParamCats(didb);
  }

  /** Constructor for locationID instead of ursiCode
   *
   *  @param locationID locationID from Location-table
   *  @param startTime StartTime of query range
   *  @param endTime EndTime of query range
   */
  public QueryBuilder(TimeScale startTime, TimeScale endTime, int locationID)
  {
    // ursiCode stays null here, so the SPIDR query looks it up from locationID.
    this.startTime = startTime;
    this.endTime = endTime;
    this.locationID = locationID;
  }

  /** Constructor for only one measurement
   *
   *  @param measurementID ID of specific measurement
   */
  public QueryBuilder(long measurementID)
  {
    // A measurement ID takes precedence over location and time range in the DIDB query.
    this.measurementID = measurementID;
  }

  /** Set ursiCode for the query.
   *  The Values of <TT>locationID</TT> and <TT>measurementID</TT> are reset to -1.
   *
   *  @param ursiCode String with the three char. URSI-code
   */
  public void setURSICode(String ursiCode)
  {
    // -1 marks an unset ID. The precedence is measurementID, then locationID, then ursiCode.
    this.ursiCode = ursiCode;
    this.locationID = -1;
    this.measurementID = -1;
  }

  /** Set locationID for the query.
   *  The Value of the <TT>measurementID</TT> is reset to -1.
   *
   *  @param locationID LocationID of the location
   */
  public void setLocationID(int locationID)
  {
    this.locationID = locationID;
    this.measurementID = -1;
  }

  /** Set the value of <TT>onlyManuallyScaled</TT>.
   *
   *  @param flag New value of <TT>onlyManuallyScaled</TT>
   */
  public void setOnlyManuallyScaled(boolean flag)
  {
    this.onlyManuallyScaled = flag;
  }

  /** Set the where-string.
   *
   *  @param whereStr The new search condition
   */
  public void setWhereStr(String whereStr)
  {
    // Trimming makes a whitespace-only condition count as empty, which selects the queries without
    // an extra filter.
    this.whereStr = whereStr.trim();
  }

  /** Set type of database.
   *  0 selects DIDB, any other value SPIDR.
   *
   *  @param type Value representing the database-type
   */
  public void setDatabaseType(int type)
  {
    this.databaseType = type;
  }

  /** Get the SQL-query for the given search parameters.
   *  The query differs, depending on the used database-type.
   *
   *  @return Query for the DIDB- or SPIDR-database
   */
  public String getQuery()
  {
    if (databaseType == 0)
      return getDIDBQuery();
    else
      return getSPIDRQuery();
  }

  /** Provide the SQL-query for the given search parameters.
   *
   *  @return Query for the DIDB-database
   */
  private String getDIDBQuery()
  {
    String queryStr = null;

    if (measurementID != -1)
    {
      // The query groups by M.Ident, so each COUNT(DISTINCT) is 0 or 1 and tells whether scaling
      // or ionogram data exists.
      queryStr = "SELECT M.Ident, M.TimeUT, " +
                 "CAST( M.TimeUT AS CHAR(24) ), " +
                 "COUNT(DISTINCT S.MeasurementID), " +
                 "COUNT(DISTINCT I.MeasurementID) " +
                 "FROM Measurement M " +
                 "LEFT JOIN ScalingHeader S ON M.Ident = S.MeasurementID " +
                 "LEFT JOIN IonogramHeader I ON M.Ident = I.MeasurementID " +
                 "WHERE M.ident = " + measurementID + " " +
                 "GROUP BY M.Ident, M.TimeUT";
    }
    else
    {
      // The result of the lookup is stored, so later calls skip it. On an SQLException locationID
      // stays -1 and the method returns null.
      if (locationID == -1)
      {
        try
        {
          Statement statement = didb.createStatement();
          locationID = Location.seekLocationIdent(statement, ursiCode);
        }
        catch (SQLException e)
        {
          System.out.println(e.toString());
        }
      }

      if (locationID != -1)
      {
        if (!onlyManuallyScaled)
        {
          if (whereStr.length() == 0)
          {
            // Selects five columns in the same order as the explicit join variants below.
            queryStr = "SELECT MeasID, TimeUT, StrTimeUT, SCount, IExists " +
                       "FROM MeasListInfo(" + locationID +
                       ", '" + startTime.toTimestamp() +
                       "', '" + endTime.toTimestamp() + "')";
          }
          else
          {
            // Program is joined as P so the converted search condition can refer to it.
            queryStr = "SELECT M.Ident, M.TimeUT, " +
                       "CAST( M.TimeUT AS CHAR(24) ), " +
                       "COUNT(DISTINCT S.MeasurementID), " +
                       "COUNT(DISTINCT I.MeasurementID) " +
                       "FROM Measurement M " +
                       "LEFT JOIN ScalingHeader S ON M.Ident = S.MeasurementID " +
                       "LEFT JOIN IonogramHeader I ON M.Ident = I.MeasurementID " +
                       "LEFT JOIN Program P ON M.ProgramID=P.ident " +
                       "WHERE M.LocationID = " + locationID +
                       " AND M.TimeUT >= '" + startTime.toTimestamp() + "'" +
                       " AND M.TimeUT <= '" + endTime.toTimestamp() + "'" +
                       " AND " + didbSAOParamCats.convertToWhereStr(this.whereStr) +
                       " GROUP BY M.Ident, M.TimeUT";
          }
        }
        else
        {
          if (whereStr.length() == 0)
          {
            queryStr = "SELECT M.Ident, M.TimeUT, " +
                       "CAST( M.TimeUT AS CHAR(24) ), " +
                       "COUNT(DISTINCT S.MeasurementID), " +
                       "COUNT(DISTINCT I.MeasurementID) " +
                       "FROM Measurement M " +
                       "LEFT JOIN ScalingHeader S ON M.Ident = S.MeasurementID " +
                       "LEFT JOIN Scaler Sc ON Sc.Ident = S.ScalerID " +
                       "LEFT JOIN IonogramHeader I ON M.Ident = I.MeasurementID " +
                       "WHERE M.LocationID = "+locationID +
                       " AND M.TimeUT >= '" + startTime.toTimestamp() + "'" +
                       " AND M.TimeUT <= '" + endTime.toTimestamp() + "'" +
                       " AND Sc.Human = 1" +
                       " GROUP BY M.Ident, M.TimeUT";
          }
          else
          {
            queryStr = "SELECT M.Ident, M.TimeUT, " +
                       "CAST( M.TimeUT AS CHAR(24) ), " +
                       "COUNT(DISTINCT S.MeasurementID), " +
                       "COUNT(DISTINCT I.MeasurementID) " +
                       "FROM Measurement M " +
                       "LEFT JOIN ScalingHeader S ON M.Ident = S.MeasurementID " +
                       "LEFT JOIN Scaler Sc ON Sc.Ident = S.ScalerID " +
                       "LEFT JOIN IonogramHeader I ON M.Ident = I.MeasurementID " +
                       "LEFT JOIN Program P ON M.ProgramID=P.ident " +
                       "WHERE M.LocationID = "+locationID +
                       " AND M.TimeUT >= '" + startTime.toTimestamp() + "'" +
                       " AND M.TimeUT <= '" + endTime.toTimestamp() + "'" +
                       " AND Sc.Human = 1" +
                       " AND " + didbSAOParamCats.convertToWhereStr(this.whereStr) +
                       " GROUP BY M.Ident, M.TimeUT";
          }
        }
      }
    }
    // Null when no location ID could be resolved.
    return queryStr;
  }

  /** Provide the SQL-query for the given search parameters.
   *
   *  @return Query for the SPIDR-database
   */
  private String getSPIDRQuery()
  {
    String queryStr = null;

    // The URSI code is looked up from locationID and stored for later calls.
    if (ursiCode == null)
    {
      Location location = new Location();
      try
      {
        Statement statement = didb.createStatement();
        boolean found = location.fill(statement, locationID);
        if (found)
          ursiCode = location.ursiCode;
      }
      catch (SQLException e)
      {
        System.out.println(e.toString());
      }
    }

    if (ursiCode != null)
    {
      // quotes are doubled so the code stays inside the SQL string literal
      queryStr = "SELECT obsTime FROM saoData " +
                 "WHERE stn = '" + ursiCode.replace("'", "''") + "'" +
                 " AND obsTime >= '" + startTime.toTimestamp() + "'" +
                 " AND obsTime <= '" + endTime.toTimestamp() + "'" +
                 " AND grp = 3";
    }
    // Null when no URSI code is known.
    return queryStr;
  }
}
