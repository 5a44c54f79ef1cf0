/*
 * Maps one row of the Equipment table, keyed on Ident, to three integer fields. TableRec loads the
 * row using the description built in fillTableDesc and then passes the values to
 * assignFieldValues.
 */
package CyvaVo;

import java.sql.Statement;

public class EquipmentRec  extends TableRec
{
	public static final int NumberOfFields = 3;
	
	public int ident;
	public int ionosondeID;
	public int antennaID;
	
	public EquipmentRec()
	{
	}
	
	public EquipmentRec( Statement st, int identValue )
    {
        super( st, identValue );
    }
	
	@Override
	protected void fillTableDesc()
	{
		tableName = "Equipment";
        keyFieldName = "Ident";
        
        fieldNames = new String[NumberOfFields];
        fieldTypes = new int[NumberOfFields];
        fieldValues = new Object[NumberOfFields];

        // field type 0: integer
        fieldNames[0] = "Ident";
        // Field indices here fix the order that assignFieldValues reads from fieldValues.
        fieldTypes[0] = 0;
        fieldNames[1] = "IonosondeID";
        fieldTypes[1] = 0;
        fieldNames[2] = "AntennaID";
        fieldTypes[2] = 0;
	}

	@Override
	protected void assignFieldValues( Object[] fieldValues )
	{
		// A null column value would throw a NullPointerException on unboxing.
		ident = (Integer)fieldValues[0];
		ionosondeID = (Integer)fieldValues[1];
		antennaID = (Integer)fieldValues[2];
	}
	
	@Override
	protected void assign( TableRec other )
	{
		ident = ((EquipmentRec)other).ident;
		ionosondeID = ((EquipmentRec)other).ionosondeID;
		antennaID = ((EquipmentRec)other).antennaID;
	}
}
