/*
 * Base for row types read over JDBC, where a subclass supplies the query in select for an optional
 * where-condition and the other methods build on it. exist runs that query and is true when it
 * yields at least one row, and getTrimmedStringParam reads one string column with surrounding
 * blanks removed.
 */
package General;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class Record
{
    public boolean filled;
        
    public final ResultSet select
        (Statement stmt) throws SQLException
    {
        // The cast picks the String overload, since a bare null would match both the String and
        // the StringBuilder version.
        return select (stmt, (String) null);
    }

    public ResultSet select
        (Statement stmt, StringBuilder whereStrB) throws SQLException
    {
        // A null builder throws NullPointerException here; to pass no condition, use the String
        // overload with null.
        return select 
            (stmt, whereStrB.toString());
    }

    public abstract ResultSet select
        (Statement stmt, String whereStr) throws SQLException;
        
    public final boolean exist
        (Statement stmt) throws SQLException
    {
        return exist (stmt, (String) null);
    }
        
    public final boolean exist 
        (Statement stmt, StringBuilder whereStrB) throws SQLException
    {
        ResultSet rs = select (stmt, whereStrB);
        return rs.next();
    }
        
    public final boolean exist 
        (Statement stmt, String whereStr) throws SQLException
    {
        ResultSet rs = select (stmt, whereStr);
        return rs.next();
    }
    
    public static String getTrimmedStringParam (int seqNo, ResultSet rs) 
    	throws SQLException
    {
        // seqNo is a JDBC column index counted from 1; a SQL NULL stays null instead of being
        // trimmed.
        String value = rs.getString (seqNo);
        if (value != null) {
            value = value.trim();
        }
        return value;
    }    
}
