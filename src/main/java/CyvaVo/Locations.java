/*
 * Loads each Location row that matches a WHERE condition into this collection. The first Location
 * only builds the query, and each row gets a new object so the added entries stay distinct.
 */
package CyvaVo;

import General.Records;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Locations extends Records<Location>
{
    @Override
    public void fill(Statement stat, String where) throws SQLException
    {
        Location  location = new Location();
        ResultSet rs = null;
        try
        {
             rs = location.select(stat, where);
             while(rs.next()) {
                 location = new Location();
                 Location.fill(location, rs);
                 add(location);
             }
         }
        finally {
            if (rs != null)
               rs.close();
        }
    }
}
