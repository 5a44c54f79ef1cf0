/*
 * Defines the sounding-mode operation options with the same four codes and flag pattern as
 * FD_OpOptionCEQ, passes parallel codes, names and flag arrays to the base class, and shares one
 * instance as desc.
 */
package BRIRIRIX.Data.Program;

import General.C;

import IxreDor.Data.FD_AbstractOpOption;

//*******************************************************************************
//*******************************************************************************

public  class FD_OpOptionS extends FD_AbstractOpOption {
	public static final String NAME = "Operation Option";
	public static final String MNEMONIC = "OP_OPTION_S";
	public static final int LENGTH = 1;

	public static final String DESCRIPTION = "Operation options for Sounding mode:" + C.EOL
			+ "  0 = Measurement" + C.EOL + "  1 = Internal Loopback" + C.EOL
			+ "  2 = HW Test Pattern" + C.EOL + "  3 = SW Test Pattern";

	public static final int MEASUREMENT = 0;
	public static final int INTERNAL_LOOPBACK = 1;
	public static final int HW_TEST_PATTERN = 2;
	public static final int SW_TEST_PATTERN = 3;

	private static final long[] CODES = { MEASUREMENT, INTERNAL_LOOPBACK,
			HW_TEST_PATTERN, SW_TEST_PATTERN };
	private static final String[] NAMES = { "Measurement", "Internal Loopback",
			"HW Test Pattern", "SW Test Pattern" };
	/**
	 * Index i in each flag array belongs to CODES[i]; internal loopback (1) counts as engineering
	 * but not test pattern, while both test patterns (2 and 3) count as test pattern and
	 * engineering.
	 */
	private static final boolean[] MEASUREMENT_FLAGS = { true, false, false,
			false };
	private static final boolean[] TEST_PATTERN_FLAGS = { false, false, true,
			true };
	private static final boolean[] ENGINEERING_FLAGS = { false, true, true,
			true };
	private static final boolean[] INTERNAL_LOOPBACK_FLAGS = { false, true,
			false, false };
	public static final int NUMBER_OF_OPTIONS = CODES.length;

	/**
	 * Declared last so that every array it passes is already built; static fields initialize in
	 * textual order, and an earlier position would hand null arrays to the base class.
	 */
	public static final FD_OpOptionS desc = new FD_OpOptionS();

	// ==============================================================

	private FD_OpOptionS() {
		super(CODES, NAMES, MEASUREMENT_FLAGS, TEST_PATTERN_FLAGS,
				ENGINEERING_FLAGS, INTERNAL_LOOPBACK_FLAGS, MNEMONIC, NAME,
				LENGTH, DESCRIPTION);
	}

	// --------------------------------------------------------------

}
