package CyvaVo;

import General.Interbase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/** Most top (abstract) class for database manipulation.
 * Contains methods fill from DB.
*/

abstract public class TableRecs
{
	protected static final int TYPE_INT=0;
	protected static final int TYPE_FLOAT=1;
	protected static final int TYPE_DOUBLE=2;
	protected static final int TYPE_STRING=3;
	protected static final int TYPE_TIMESTAMP=4;
	protected String tableName=null;
  protected String keyFieldName=null;
  protected String orderFieldName=null;
	protected String[] fieldNames=null;
	protected int[] fieldTypes=null;
	protected Object[] fieldValues=null;
	/**
	 * Holds one Object[] per row, in query order.
	 */
	protected Vector recordValues=new Vector();

	/**
	 * constructs empty records for local access
	*/
	public TableRecs()
	{
		// Runs before subclass field initializers; fillTableDesc() must set the table, key and
		// field descriptions.
		fillTableDesc();
	}

	/**
	 * constructs records from database
	*/
	protected TableRecs( Statement statement, int ident )
	{
		this();
		fill( statement, ident );
  }

	/**
	* Data, that needed for describesion of this table will be filled here
	*/
	abstract protected void fillTableDesc();

	/** createEmptyFieldValues
	 * implemented at child level
	 */
	abstract protected void createEmptyFieldValues();

	/** After loading data from DB and fill it into fieldValues, 
	 * we need to set it into some fields of another objects
	 * (thease objects depends of this table functionality)
	 */
	abstract protected void assignRecordValues();

	/** Data contains into this class, but it belongs to another class. 
	 * Take it...
	 * @param destRecs reference to source object
	 */
	abstract protected void assign( TableRecs destRecs );
	
	/** Fill all fields of record from data base depending to given identificator
	 * @param statement to execute query
	 * @param ident record identifier (Primary key)
	 * @return this (TableRecs) object
	 */
	public TableRecs fill( Statement statement, int ident )
	{
		TableRec tableRec=null;
		
		String	queryStr= "SELECT "+getAllFieldNamesListForSelect()+" FROM "+tableName+
										" WHERE "+keyFieldName+" = "+ident;
		// Without orderFieldName the row order is whatever the database returns.
		if( orderFieldName != null )
			queryStr += " ORDER BY "+orderFieldName;
		ResultSet		rs=null;
		try {
			rs = statement.executeQuery( queryStr );
			
			// If executeQuery throws, this line is not reached; the catch below clears the rows and
			// assignRecordValues() is not called.
			recordValues.removeAllElements();
			while (rs.next() == true) {
				// Each stored row is the fieldValues array itself, so createEmptyFieldValues()
				// must allocate a new array every time; reusing one would make every element refer
				// to the last row.
				createEmptyFieldValues();
				fillValuesFromResultSet( rs );
				recordValues.addElement( fieldValues );
			}
			// Called even when no rows matched, with recordValues empty.
			assignRecordValues();
		}

		catch( SQLException e ) {
			System.out.println(e.toString());
			recordValues.removeAllElements();
		}

		// Closed whether or not the query failed; the statement is left to the caller.
		if (rs != null)
			try { rs.close(); }
			catch (SQLException e) { } // don't careabout this

		return( this );
	}

	/** private getAllFieldNamesListForSelect 
	 * Combine all names into one string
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
			if( fieldTypes[i] == TYPE_TIMESTAMP )
				strFieldNames += ",CAST("+fieldNames[i]+" AS CHAR(24))";
		}
		return( strFieldNames );
	}

	/** private fillValuesFromResultSet
	 * Fill values from statement to fieldValues array for use later
	 * (timestamps will be converted to TimeScale objects, strings to Strings, other values as Objects depending of types)
	 * @param rs ResultSet
	 * @throws SQLException...
	 */
	private void fillValuesFromResultSet( ResultSet rs ) throws SQLException
	{
		int k=1;
		// k is the 1-based column index and gains one extra step per timestamp to skip its CAST
		// column.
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
					// Unlike TableRec, an unknown type is only reported; the slot keeps whatever
					// createEmptyFieldValues() put there, and k still advances by one.
					System.out.println( "Class TableRec: Illegal type - "+fieldTypes[i] );
					break;
      }
  }

}
