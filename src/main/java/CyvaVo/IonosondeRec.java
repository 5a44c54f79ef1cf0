/*
 * Maps one row of the Ionosonde table to three public fields. fillTableDesc lists the column names
 * and types by index, and assignFieldValues reads the loaded values back by the same indexes, so
 * the two must change together.
 */
package CyvaVo;

import java.sql.Statement;

/**
 * Ionosonde record (table Ionosonde): the model name and its pulse multiplier in hundredths.
 */
public class IonosondeRec extends TableRec
{
	public static final int NumberOfFields = 3;

	public int ident;
	public String name;
	public int pulseMult;

	public IonosondeRec()
	{
	}

	public IonosondeRec( Statement st, int identValue )
	{
		super( st, identValue );
	}

	@Override
	protected void fillTableDesc()
	{
		tableName = "Ionosonde";
		keyFieldName = "Ident";

		fieldNames = new String[NumberOfFields];
		fieldTypes = new int[NumberOfFields];
		fieldValues = new Object[NumberOfFields];

		fieldNames[0] = "Ident";
		fieldTypes[0] = TYPE_INT;
		fieldNames[1] = "Name";
		fieldTypes[1] = TYPE_STRING;
		fieldNames[2] = "PulseMult";
		fieldTypes[2] = TYPE_INT;
	}

	@Override
	protected void assignFieldValues( Object[] fieldValues )
	{
		ident = (Integer)fieldValues[0];
		// The name is kept with its leading and trailing whitespace removed.
		name = ((String)fieldValues[1]).trim();
		pulseMult = (Integer)fieldValues[2];
	}

	@Override
	protected void assign( TableRec other )
	{
		// The cast is not checked, so other must be an IonosondeRec.
		ident = ((IonosondeRec)other).ident;
		name = ((IonosondeRec)other).name;
		pulseMult = ((IonosondeRec)other).pulseMult;
	}
}
