/*
 * Loads every Location row matching a WHERE condition into this record collection, one new
 * DFLocation per row.
 */
package CyvaVo;

import General.Records;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

//===========================================================================
public class DFLocations extends Records<DFLocation>
{

//===========================================================================
@Override
public void fill(Statement stm, String whereStr) throws SQLException
{
  // lr only runs the select; each row is filled into a fresh object so every added entry is
  // distinct.
  DFLocation lr = new DFLocation();
  DFLocation dfl;
  ResultSet res;
  
  res = null;
  try
  { res = lr.select(stm, whereStr);
    while (res.next())
    { dfl = new DFLocation();
      dfl.fill(dfl,res);
      add(dfl);
    }
  } finally
  { if (res != null) res.close(); }  
}


//===========================================================================
} //End of class
