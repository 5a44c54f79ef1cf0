package CyvaVo;

import General.Interbase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Top abstract class for a single database record.
 * Contains generic methods for fill from DB
*/

abstract public class TableRec
{
	protected static final int TYPE_INT=0;
	protected static final int TYPE_FLOAT=1;
	protected static final int TYPE_DOUBLE=2;
	protected static final int TYPE_STRING=3;
	protected static final int TYPE_TIMESTAMP=4;
	protected String tableName;
	protected String keyFieldName;
	protected String[] fieldNames;
	protected int[] fieldTypes;
	protected Object[] fieldValues;

	/**
	 * constructs empty record for local access
	*/
	public TableRec()
	{
		// fillTableDesc() runs inside this constructor, before subclass field initializers, so
		// values it stores in subclass fields that have initializers are overwritten afterwards.
		// It must set fieldNames, fieldTypes, tableName and keyFieldName, and allocate
		// fieldValues.
		fillTableDesc();
	}

	/**
	 * constructs record from database
	*/
	protected TableRec( Statement statement, int ident )
	{
		this();
		fill( statement, ident );
  }

	/**
	* Data, that needed for describesion of this table will be filled here
	*/
	abstract protected void fillTableDesc();

	/** After loading data from DB and fill it into fieldValues, we need to set it into some fields of another objects
	 * (thease objects depends of this table functionality)
	 * @param dbRec values, filled from DB
	 */
	abstract protected void assignFieldValues( Object[] dbRec );

	/** Data contains into this class, but it belongs to another class. Take it...
	 * @param destRec reference to source object
	 */
	abstract protected void assign( TableRec destRec );

	/** Fill all fields of record from data base depending to given identificator
	 * @param statement to execute query
	 * @param ident record identifier (Primary key)
	 * @return this (TableRec) object
	 */
	public TableRec fill( Statement statement, int ident )
	{
		String			queryStr;
		ResultSet		rs=null;

		queryStr= "SELECT "+getAllFieldNamesListForSelect()+" FROM "+tableName+
							" WHERE "+keyFieldName+" = "+ident;
		try {
			rs = statement.executeQuery( queryStr );
			// Only the first matching row is read. When there is no match, fieldValues keeps its
			// old contents and assignFieldValues() is not called.
			if (rs.next() == true) {
				fillValuesFromResultSet( rs );
				assignFieldValues( fieldValues );
			}
			else
				System.out.println( "Couldn't find "+tableName+" with id = "+ident+" !" );
		}
		catch( SQLException e ) { System.out.println(e.toString()); }

		// The result set is closed after both success and SQLException; the statement belongs to
		// the caller and stays open.
		if (rs != null)
			try { rs.close(); }
			catch (SQLException e) { } /* don't careabout this */

		return( this );
	}

	/** Combine all names into one string
	 * @return string that contains all field names
	 */
	private String getAllFieldNamesListForSelect()
	{
		String strFieldNames="";
		for( int i=0; i<fieldNames.length; i++ ) {
			if( strFieldNames.equals("") )
				strFieldNames= fieldNames[i];
			else
				strFieldNames+= ","+fieldNames[i];
			// Each timestamp's CAST column is placed directly after it, which is the pair
			// fillValuesFromResultSet() reads.
			if( fieldTypes[i] == TYPE_TIMESTAMP )
				strFieldNames += ",CAST("+fieldNames[i]+" AS CHAR(24))";
		}
		return( strFieldNames );
	}

	/** Fill values from statement to fieldValues array for use later
	 * (timestamps will be converted to TimeScale objects, strings to Strings, other values as Objects depending of types)
	 * @param rs ResultSet
	 * @throws SQLException...
	 */
	private void fillValuesFromResultSet( ResultSet rs ) throws SQLException
	{
		// k is the 1-based column index and moves one ahead of i for each timestamp. For example,
		// fields INT, TIMESTAMP, STRING read columns 1, 2+3 and 4.
		int k=1;
		for( int i=0; i<fieldNames.length; i++, k++ )
			switch( fieldTypes[i] ) {
				case TYPE_INT:
					fieldValues[i] = new Integer(  rs.getInt(k) );
					break;
				case TYPE_FLOAT:
					fieldValues[i] = new Float(  rs.getFloat(k) );
					break;
				case TYPE_DOUBLE:
					fieldValues[i] = new Double(  rs.getDouble(k) );
					break;
				case TYPE_STRING:
					fieldValues[i] = rs.getString(k);
					break;
				case TYPE_TIMESTAMP:
						// timestamp takes two columns: the value and its CAST to text
						fieldValues[i] = Interbase.getTimescale( rs, k, ++k );
					break;
				default:
					// This is unchecked, so it passes through the SQLException handler in fill()
					// and out to the caller.
					throw new RuntimeException( "Illegal type - "+fieldTypes[i] );
      }
  }

}
