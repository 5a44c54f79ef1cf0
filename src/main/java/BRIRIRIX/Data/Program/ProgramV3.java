/*
 * A program record of version 3 that passes its version number, or its encoded bytes, to Program
 * and has no upgrade path from earlier versions.
 */
package BRIRIRIX.Data.Program;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.Program;

public class ProgramV3 extends Program {

	/**
	 * The literal 3 is passed to Program as this record's version.
	 */
	public ProgramV3() { super(3); }
	public ProgramV3(byte[] data) throws IllegalDataFieldException { super(data); }
	public ProgramV3(byte[] data, int offset) throws IllegalDataFieldException {
		super(data, offset);
	}

	/**
	 * Always throws, so no earlier program can be converted into this version.
	 */
	public AbstractProgram upgradeFromPreviousVersion(AbstractProgram previousProgram) {
		//TO_DO: write some Program upgrade procedure here
		throw new RuntimeException("ProgramV3.upgradeFromPreviousVersion(): put upgrade here");
	}
}
