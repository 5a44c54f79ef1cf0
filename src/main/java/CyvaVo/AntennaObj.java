/*
 * Gathers one antenna set by loading its Antenna row and then the pattern, rotation and coordinate
 * records that row points to.
 */
package CyvaVo;

import java.sql.Statement;

public class AntennaObj {

	public int ident = -1;
	public AntennaPatternRec pattern = null;
	public AntennaRotationRec rotation = null;
	/**
	 * Comes from the Antenna row's TotAntennas column, not from the number of coordinate rows.
	 */
	public int totAntennas = 0;
	public AntCoords antCoords = null;

	public AntennaObj() {
		super();
	}

	public AntennaObj(Statement statement, int ident) {
		super();
		fill(statement, ident);
	}

	public void assignValues(int ident, AntennaPatternRec pattern,
			AntennaRotationRec rotation, AntCoords antCoords, int totAntennas) {
		this.ident = ident;
		this.pattern = pattern;
		this.rotation = rotation;
		this.antCoords = antCoords;
		this.totAntennas = totAntennas;
	}

	/**
	 * The pattern and rotation are looked up by the IDs in the Antenna row, while the coordinates
	 * use the same ident as the Antenna row.
	 */
	public AntennaObj fill(Statement statement, int ident) {
		AntennaRec antennaRec = null; 
		AntennaPatternRec pattern = null;
		AntennaRotationRec rotation = null; 
		AntCoords antCoords = null;		

		antennaRec = new AntennaRec(statement, ident);
		
		if (antennaRec != null) {
			pattern = new AntennaPatternRec(statement, antennaRec.patternID);
			rotation = new AntennaRotationRec(statement, antennaRec.rotationID);
			antCoords = new AntCoords(statement, ident);
			assignValues(antennaRec.ident, pattern, rotation, antCoords, antennaRec.totAntennas);
		}
		
		return this;
	}
	
	/**
	 * This is a shallow copy, so both objects share the same pattern, rotation and coordinate
	 * records.
	 */
	public AntennaObj assign(AntennaObj source) {
		ident = source.ident;
		pattern = source.pattern;
		rotation = source.rotation;
		antCoords = source.antCoords;
		totAntennas = source.totAntennas;

		return this;
	}
}
