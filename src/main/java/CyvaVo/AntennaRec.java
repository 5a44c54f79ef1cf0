/*
 * Maps one row of the Antenna table, whose four integer columns link an antenna set to its pattern
 * and rotation records and give its antenna count.
 */
package CyvaVo;

import java.sql.Statement;

/**
 * Ionosonde antenna record.
 */

public class AntennaRec extends TableRec {
	public static final int NumberOfFields = 4;

	public int ident;
	public int patternID;
	public int rotationID;
	public int totAntennas;

	public AntennaRec() {
		super();
	}

	public AntennaRec(Statement statement, int ident) {
		super(statement, ident);
	}

	/**
	 * Every column uses type code 0, the integer type, matching the Integer unboxing in
	 * assignFieldValues.
	 */
	@Override
	protected void fillTableDesc() {
		tableName = "Antenna";
		keyFieldName = "Ident";

		fieldNames = new String[NumberOfFields];
		fieldTypes = new int[NumberOfFields];
		fieldValues = new Object[NumberOfFields];

		int i = 0;
		fieldNames[i] = "Ident";
		fieldTypes[i++] = 0;
		fieldNames[i] = "AntPatternID";
		fieldTypes[i++] = 0;
		fieldNames[i] = "AntRotationID";
		fieldTypes[i++] = 0;
		fieldNames[i] = "TotAntennas";
		fieldTypes[i++] = 0;
	}

	/**
	 * Values are read by position, so their order must match the fieldNames order set in
	 * fillTableDesc.
	 */
	@Override
	protected void assignFieldValues(Object[] fieldValues) {
		ident = (Integer) fieldValues[0];
		patternID = (Integer) fieldValues[1];
		rotationID = (Integer) fieldValues[2];
		totAntennas = (Integer) fieldValues[3];
	}

	/**
	 * Copies the four integers from the source, which must be an AntennaRec or the cast fails.
	 */
	@Override
	protected void assign(TableRec source) {
		ident = ((AntennaRec)source).ident;
		patternID = ((AntennaRec)source).patternID;
		rotationID = ((AntennaRec)source).rotationID;
		totAntennas = ((AntennaRec)source).totAntennas;
	}
	
}
