/*
 * Maps one row of the AntPattern table, made up of an integer ident and two text columns, onto
 * typed fields.
 */
package CyvaVo;

import java.sql.Statement;

/**
 * Ionosonde antenna pattern record.
 */

public class AntennaPatternRec extends TableRec {
	public static final int NumberOfFields = 3;

	public int ident;
	public String name;
	public String description;

	public AntennaPatternRec() {
		super();
	}

	public AntennaPatternRec(Statement statement, int ident) {
		super(statement, ident);
	}

	/**
	 * Type code 0 marks the integer column and 3 the text columns, matching the casts in
	 * assignFieldValues.
	 */
	@Override
	protected void fillTableDesc() {
		tableName = "AntPattern";
		keyFieldName = "Ident";
		fieldNames = new String[NumberOfFields];
		fieldTypes = new int[NumberOfFields];
		fieldValues = new Object[NumberOfFields];

		int i = 0;
		fieldNames[i] = "Ident";
		fieldTypes[i++] = 0;
		fieldNames[i] = "Name";
		fieldTypes[i++] = 3;
		fieldNames[i] = "Description";
		fieldTypes[i++] = 3;
	}

	/**
	 * The name is trimmed, and a null description becomes an empty string.
	 */
	@Override
	protected void assignFieldValues(Object[] fieldValues) {
		ident = (Integer) fieldValues[0];
		name = ((String) fieldValues[1]).trim();
		description = ((String) fieldValues[2]);
		description = (description == null ? "" : description);
	}

	/**
	 * Copies references only, so the strings are shared with the source.
	 */
	@Override
	protected void assign(TableRec source) {
		ident = ((AntennaPatternRec)source).ident;
		name = ((AntennaPatternRec)source).name;
		description = ((AntennaPatternRec)source).description;
	}
	
}
