/*
 * Holds the coordinates of every receive antenna for one antenna set, taken from the AntCoord
 * table and keyed by AntennaID with rows ordered by SeqNumber. Each row becomes one entry in the
 * parallel seqNumber, x, y and z arrays.
 */
package CyvaVo;

import java.sql.Statement;

public class AntCoords extends TableRecs {

	public static final int NumberOfFields = 5;
	public int antennaID;
	public int[] seqNumber;
	public float[] x;
	public float[] y;
	public float[] z;
	/**
	 * Stays -1 until rows are assigned, then equals the number of rows.
	 */
	public int totAntennas = -1;

	public AntCoords() {
		super();
	}

	public AntCoords(Statement statement, int ident) {
		super(statement, ident);
	}

	
	/**
	 * Type code 0 marks the integer columns and 1 the float columns, matching the casts in
	 * assignRecordValues.
	 */
	@Override
	protected void fillTableDesc() {
		tableName = "AntCoord";
		keyFieldName = "AntennaID";
		orderFieldName = "SeqNumber";
		fieldNames = new String[NumberOfFields];
		fieldTypes = new int[NumberOfFields];
		createEmptyFieldValues();

		int i = 0;
		fieldNames[i] = "AntennaID";
		fieldTypes[i++] = 0;
		fieldNames[i] = "SeqNumber";
		fieldTypes[i++] = 0;
		fieldNames[i] = "X";
		fieldTypes[i++] = 1;
		fieldNames[i] = "Y";
		fieldTypes[i++] = 1;
		fieldNames[i] = "Z";
		fieldTypes[i++] = 1;
	}

	@Override
	protected void createEmptyFieldValues() {
		fieldValues = null;
		fieldValues = new Object[NumberOfFields];
	}

	/**
	 * Array references are shared with the source, not copied.
	 */
	@Override
	protected void assign(TableRecs source) {
		antennaID = ((AntCoords) source).antennaID;
		seqNumber = ((AntCoords) source).seqNumber;
		x = ((AntCoords) source).x;
		y = ((AntCoords) source).y;
		z = ((AntCoords) source).z;
		totAntennas = ((AntCoords) source).totAntennas;
	}
		
	@Override
	protected void assignRecordValues() {
		// This local shadows the fieldValues field and holds one row at a time.
		Object[] fieldValues;

		// The key comes from the field-level fieldValues, while the per-row values come from
		// recordValues, each an Object[] in fieldNames order.
		antennaID = (Integer) this.fieldValues[0];
		seqNumber = null;
		x = null;
		y = null;
		z= null;
		
		// Arrays are sized to the row count, so no rows give zero-length arrays and totAntennas of
		// 0.
		seqNumber = new int[recordValues.size()];
		x = new float[recordValues.size()];
		y = new float[recordValues.size()];
		z = new float[recordValues.size()];
				
		if (recordValues.size() > 0) {
			for (int i = 0; i < recordValues.size(); ++i) {
				fieldValues = (Object[]) recordValues.elementAt(i);
				seqNumber[i] = (Integer) fieldValues[1];
				x[i] = ((Float) fieldValues[2]).floatValue();
				y[i] = ((Float) fieldValues[3]).floatValue();
				z[i] = ((Float) fieldValues[4]).floatValue();
			}
		}

		totAntennas = recordValues.size();
	}

}
