/*
 * Maps a row of the Location table to public fields and reads, looks up or inserts locations with
 * SQL built as strings. Columns are read by position, so the order of FIELD_LIST and the indexes
 * in fill(DFLocation, ResultSet) must match. The static lookups return -1 when no row is found,
 * and getLocationIdent runs a seek, an insert and a second seek to get an ID for a station
 * passport.
 */
package CyvaVo;

import General.Record;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

//===========================================================================
public class DFLocation extends Record
{
  public int ident;
  public String ursiCode;
  public String name;
  public int sid;
  public float lat, lon;
  public String wmoid1, wmoid2, wmoid3;
  public String description;
    
  /**
   * The leading and trailing spaces let the list sit directly between SELECT and FROM; its order
   * fixes the column indexes used in fill.
   */
  public static final String FIELD_LIST = 
    " l.Ident, l.UrsiCode, l.Name, l.SID, l.Lat, l.Lon, " +
    "l.WMOID1, l.WMOID2, l.WMOID3, l.Description ";

//===========================================================================
public DFLocation()
{ super();
  // -1 marks a location that has not been read from the database.
  ident = -1;
}

//===========================================================================
public boolean fill(Statement stm, int ident) throws SQLException
{ boolean result;
  ResultSet res;
  
  result = false;
  res = null;
  try
  { res = select(stm, "Ident = " + ident);
    if (res.next())
    { fill(this,res);
      result = true;
    }
  } finally
  { if (res != null) res.close(); }
  
  return result;
}

//===========================================================================
public void fill(DFLocation dfl, ResultSet res) throws SQLException
{  
  // Writes into dfl, which need not be this object; text columns go through getTrimmedStringParam.
  dfl.ident = res.getInt(1);
  dfl.ursiCode = getTrimmedStringParam(2,res);
  dfl.name = getTrimmedStringParam(3,res);
  dfl.sid = res.getInt(4);
  dfl.lat = res.getFloat(5);
  dfl.lon = res.getFloat(6);
  dfl.wmoid1 = getTrimmedStringParam(7,res);
  dfl.wmoid2 = getTrimmedStringParam(8,res);
  dfl.wmoid3 = getTrimmedStringParam(9,res);
  dfl.description = getTrimmedStringParam(10,res);
  
  dfl.filled = true;
}

//===========================================================================
@Override
public ResultSet select(Statement stm, String whereStr) throws SQLException
{ if (whereStr != null)
  { whereStr = whereStr.trim();
    if (!whereStr.equals("")) whereStr = " WHERE " + whereStr;
  } else whereStr = "";
  String query =
	  "SELECT" + FIELD_LIST + "FROM Location l" + whereStr;
  return stm.executeQuery(query);
}

//===========================================================================
public static DFLocation read(Statement stm, int ident)
  throws SQLException
{
  DFLocation loc = new DFLocation();
  boolean readOK = loc.fill(stm, ident);

  // Callers get null for a missing ident and must check it before using the fields.
  if (!readOK)
    loc = null;
  return loc;
}

//===========================================================================
public static int getIdent(Statement stm, long measurementID)
	throws SQLException
{
	int ident;
	ResultSet res;

	// Stays -1 when no Measurement row has that Ident.
	ident = -1;
	res = null;
	try
	{ res = stm.executeQuery(
		"SELECT LocationID FROM Measurement WHERE Ident = " + measurementID);
		if (res.next())
			ident = res.getInt(1);
	}
	finally
	{ if (res != null) res.close(); }
	return ident;
}

//===========================================================================
public static int getLocationIdent(Statement stm, DataPassport dp)
	throws SQLException
{
  int locationID;

  locationID = seekLocationIdent(stm, dp);
  // -1 means no location has this URSI code; after the insert, the second seek returns the new
  // row's ident.
  if (locationID == -1)
  { insert(stm, dp);
    // The inserted URSI code is trimmed the same way as the one used in the lookup.
    locationID = seekLocationIdent(stm, dp);
  }
  return locationID;
}

//===========================================================================
public static int seekLocationIdent(Statement stm, DataPassport DP)
	throws SQLException
{
	// The URSI code is trimmed before the lookup.
	return seekLocationIdent(stm, DP.station.getLoc().ursi.trim());
}

//===========================================================================
public static int seekLocationIdent(Statement stm, String ursiCode)
	throws SQLException
{
	int ident;
	ResultSet res;

	ident = -1;
	res = null;
	try
	{ res = stm.executeQuery(
		"SELECT IDENT FROM Location WHERE UrsiCode = '" + escapeQuotes(ursiCode) + "'");
		if (res.next())
			ident = res.getInt(1);
	}
	finally
	{ if (res != null) res.close(); }
	return ident;
}

//===========================================================================
public static void insert(Statement stm, DataPassport DP)
	throws SQLException
{
	// The name is trimmed and upper-cased before it is stored; the URSI code is stored trimmed.
	stm.executeUpdate("INSERT INTO Location " +
			"(UrsiCode,Name,SID,Lat,Lon,WMOID1,WMOID2,WMOID3) " +
			"VALUES ('" +
			escapeQuotes(DP.station.getLoc().ursi.trim()) + "'" + "," +
			"'" + escapeQuotes(DP.station.getLoc().name.trim().toUpperCase()) + "'" + "," +
			DP.station.getSID() + "," +
			DP.station.getLoc().lat + "," +
			DP.station.getLoc().lon + "," +
			"'" + escapeQuotes(DP.station.getLoc().wmoid1) + "'" + "," +
			"'" + escapeQuotes(DP.station.getLoc().wmoid2) + "'" + "," +
			"'" + escapeQuotes(DP.station.getLoc().wmoid3) + "'" + ")");
}

//===========================================================================
// Doubles single quotes so the value stays inside an SQL string literal
private static String escapeQuotes(Object value)
{
	// String.valueOf turns null into the text "null"; for example a'b becomes a''b.
	return String.valueOf(value).replace("'", "''");
}

//===========================================================================
} //End of class
