/*
 * Describes a one-byte coded gain parameter with two code tables: four measurement codes and
 * twelve loopback codes, where the first six are the Hi variants and the last six the Lo variants.
 * Each table's gains are derived once, in static blocks, as the combined maximum gain of tracker
 * and antenna switch minus a per-code attenuation. Name lists that carry these dB values are built
 * by Util.getNames on first request and cached in static fields. Two helpers map a code of one
 * table to the nearest code of the other.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.Data.HkData.DESCConfigConst;

import General.C;
import General.Quantities.U_code;
import General.Util;

import IxreDor.Data.ByteFieldDesc;

/**
	<code>FD_ConstantGain</code> describes a <em>Constant Gain</em>
	programmable parameter.
*/
public final class FD_ConstantGain extends ByteFieldDesc {

	/**
	 * The fixed gain parts of tracker and antenna switch are summed into
	 * CONSTANT_NON_PROG_GAIN_DB, which every getNames call passes to Util.getNames.
	 */
	public static final int TRACKER_NON_PROG_GAIN_DB =
		General.Util.getNonProgrammablePartGain_dB(DESCConfigConst.TRACKER1);
	public static final int ANTENNA_SWITCH_NON_PROG_GAIN_DB =
		General.Util.getNonProgrammablePartGain_dB(DESCConfigConst.ANTENNA_SWITCH);
	/**
		Total non-programmable gain of tracker and antenna switch, dB.
	*/
	public static final int CONSTANT_NON_PROG_GAIN_DB =
		TRACKER_NON_PROG_GAIN_DB +
		ANTENNA_SWITCH_NON_PROG_GAIN_DB;

	/**
	 * Only the tracker adds a programmable 9 dB over its fixed part; the switch adds 0, so
	 * CONSTANT_MAX_GAIN_DB equals both fixed parts plus 9.
	 */
	public static final int TRACKER_MAX_GAIN_DB =
		TRACKER_NON_PROG_GAIN_DB +
		9;
	public static final int ANTENNA_SWITCH_MAX_GAIN_DB =
		ANTENNA_SWITCH_NON_PROG_GAIN_DB +
		0;
	/**
		Maximum gain achievable by both modules, dB.
	*/
	public static final int CONSTANT_MAX_GAIN_DB =
		TRACKER_MAX_GAIN_DB +
		ANTENNA_SWITCH_MAX_GAIN_DB;

	/**
		Codes used as array indices.
		Arrays lengths ALSO contain number of distinct Gain Values
	*/ 
	// first Arrays:
	public static final int CODE_FULL_GAIN = 0;
	/**
	 * Measurement codes run 0 to 3 and serve directly as indices into CODES, NAMES and ATTEN_DB.
	 */
	public static final int CODE_TR_P9_SW_M9 = 1;
	public static final int CODE_TR_0_SW_0 = 2;
	public static final int CODE_TR_0_SW_M9 = 3;

	// Values:
	private static final String
		NAME_FULL_GAIN   = "Tracker(9) and Antenna Switch(0)",
		NAME_TR_P9_SW_M9 = "Tracker(9) and Antenna Switch(-9)",
		NAME_TR_0_SW_0   = "Tracker(0) and Antenna Switch(0)",
		NAME_TR_0_SW_M9  = "Tracker(0) and Antenna Switch(-9)";
	
	// second Arrays:
	public static final int CODE_HI_FULL_GAIN = 0;
	/**
	 * Hi codes run 0 to 5 and the matching Lo codes 6 to 11, so each Lo code is its Hi code plus
	 * 6; getNearestForLoopback relies on this offset.
	 */
	public static final int CODE_HI_TR_P9_SW_M9 = 1;
	public static final int CODE_HI_TR_0_SW_M9 = 2;
	public static final int CODE_HI_TR_0_SW_M26 = 3;
	public static final int CODE_HI_TR_0_SW_0 = 4;
	public static final int CODE_HI_TR_P9_SW_M26 = 5;

	public static final int CODE_LO_FULL_GAIN = 6;
	public static final int CODE_LO_TR_P9_SW_M9 = 7;
	public static final int CODE_LO_TR_0_SW_M9 = 8;
	public static final int CODE_LO_TR_0_SW_M26 = 9;
	public static final int CODE_LO_TR_0_SW_0 = 10;
	public static final int CODE_LO_TR_P9_SW_M26 = 11;

	// Values:
	private static final String
		LOOPBACK_NAME_TX_HI_FULL_GAIN = "Cal Hi, Tracker(9) and Antenna Switch(0)",
		LOOPBACK_NAME_TX_HI_TR_P9_SW_M9 = "Cal Hi, Tracker(9) and Antenna Switch(-9)",
		LOOPBACK_NAME_TX_HI_TR_0_SW_M9  = "Cal Hi, Tracker(0) and Antenna Switch(-9)",
		LOOPBACK_NAME_TX_HI_TR_0_SW_M26  = "Cal Hi, Tracker(0) and Antenna Switch(-26)",
		LOOPBACK_NAME_TX_HI_TR_0_SW_0  = "Cal Hi, Tracker(0) and Antenna Switch(0)",
		LOOPBACK_NAME_TX_HI_TR_P9_SW_M26  = "Cal Hi, Tracker(9) andAntenna Switch(-26)",

		LOOPBACK_NAME_TX_LO_FULL_GAIN = "Cal Lo, Tracker(9) and Antenna Switch(0)",
		LOOPBACK_NAME_TX_LO_TR_P9_SW_M9 = "Cal Lo, Tracker(9) and Antenna Switch(-9)",
		LOOPBACK_NAME_TX_LO_TR_0_SW_M9  = "Cal Lo, Tracker(0) and Antenna Switch(-9)",
		LOOPBACK_NAME_TX_LO_TR_0_SW_M26  = "Cal Lo, Tracker(0) and Antenna Switch(-26)",
		LOOPBACK_NAME_TX_LO_TR_0_SW_0  = "Cal Lo, Tracker(0) and Antenna Switch(0)",
		LOOPBACK_NAME_TX_LO_TR_P9_SW_M26  = "Cal Lo, Tracker(9) andAntenna Switch(-26)";

	/** 
		Name of this parameter.
	 	<p>Value is "Constant Gain".
 	*/
	public static final String NAME =
		"Constant Gain";

	/** 
		Mnemonic string.
		Upper case characters and underscore only.
		<p>Value is "CA".
	*/
	public static final String MNEMONIC =
		"CA";

	/** 
		Length of the binary representation.
		<p>Value is 1.
	*/
	public static final int LENGTH =
		1;

	/** 
		Description of this parameter.
			<p>0 = Tracker(9) and Antenna Switch(0)
			<br>1 = Tracker(9) and Antenna Switch(-9)
			<br>2 = Tracker(0) and Antenna Switch(0)
			<br>3 = Tracker(0) and Antenna Switch(-9)
	*/
	 private static final String DESCRIPTION;
	 static {
		// The text lists only the four measurement codes and their names.
		DESCRIPTION = 
		 "Constant Attenuation:"
		+C.EOL+"  "+CODE_FULL_GAIN +" = "+NAME_FULL_GAIN
		+C.EOL+"  "+CODE_TR_P9_SW_M9 +" = "+NAME_TR_P9_SW_M9
		+C.EOL+"  "+CODE_TR_0_SW_0 +" = "+NAME_TR_0_SW_0
		+C.EOL+"  "+CODE_TR_0_SW_M9 +" = "+NAME_TR_0_SW_M9
		;
	 }

	/**
	 * Each entry equals its own index, so a code read from the field selects the matching name and
	 * attenuation.
	 */
	private static final long[] CODES = {
		CODE_FULL_GAIN,
		CODE_TR_P9_SW_M9,
		CODE_TR_0_SW_0,
		CODE_TR_0_SW_M9
	};
	/** 
		Names of different combinations of Gain.
	*/
	private static final String[] NAMES = {
		NAME_FULL_GAIN,
		NAME_TR_P9_SW_M9,
		NAME_TR_0_SW_0,
		NAME_TR_0_SW_M9
	};

	/**
	 * <em>Attenuation</em> values, dB, for corresponding gain combinations.
	 */
	private static final int[] ATTEN_DB = {
		0,
		9,
		9,
		18
	};

	/**
		Array of <em>Gain</em> values, dB.
	*/
	private static final int[] GAIN_DB = new int[ATTEN_DB.length];

	static { // Gain values are initialized here.
		// Example: code 3 has attenuation 18, so its gain is CONSTANT_MAX_GAIN_DB - 18, which is
		// the two fixed parts minus 9 dB.
		for (int i = 0; i < GAIN_DB.length; i++) {
			GAIN_DB[i] = CONSTANT_MAX_GAIN_DB - ATTEN_DB[i];
		}
	}

	/**
	 * CODE_FULL_GAIN is 0, so adding it leaves the values 0 to 11, each equal to its index in
	 * loopbackNames and LOOPBACK_ATTEN_DB.
	 */
	private static final long[] LOOPBACK_CODES = {
		CODE_FULL_GAIN + CODE_HI_FULL_GAIN,
		CODE_FULL_GAIN + CODE_HI_TR_P9_SW_M9,
		CODE_FULL_GAIN + CODE_HI_TR_0_SW_M9,
		CODE_FULL_GAIN + CODE_HI_TR_0_SW_M26,
		CODE_FULL_GAIN + CODE_HI_TR_0_SW_0,
		CODE_FULL_GAIN + CODE_HI_TR_P9_SW_M26,
		CODE_FULL_GAIN + CODE_LO_FULL_GAIN,
		CODE_FULL_GAIN + CODE_LO_TR_P9_SW_M9,
		CODE_FULL_GAIN + CODE_LO_TR_0_SW_M9,
		CODE_FULL_GAIN + CODE_LO_TR_0_SW_M26,
		CODE_FULL_GAIN + CODE_LO_TR_0_SW_0,
		CODE_FULL_GAIN + CODE_LO_TR_P9_SW_M26
	};
	/** 
		Names of different combinations of Gain.
	*/
	private static final String[] loopbackNames = {
		LOOPBACK_NAME_TX_HI_FULL_GAIN,
		LOOPBACK_NAME_TX_HI_TR_P9_SW_M9,
		LOOPBACK_NAME_TX_HI_TR_0_SW_M9,
		LOOPBACK_NAME_TX_HI_TR_0_SW_M26,
		LOOPBACK_NAME_TX_HI_TR_0_SW_0,
		LOOPBACK_NAME_TX_HI_TR_P9_SW_M26,
		LOOPBACK_NAME_TX_LO_FULL_GAIN,
		LOOPBACK_NAME_TX_LO_TR_P9_SW_M9,
		LOOPBACK_NAME_TX_LO_TR_0_SW_M9,
		LOOPBACK_NAME_TX_LO_TR_0_SW_M26,
		LOOPBACK_NAME_TX_LO_TR_0_SW_0,
		LOOPBACK_NAME_TX_LO_TR_P9_SW_M26
	};

	/**
	 * <em>Loopback Attenuation</em> values, dB, for corresponding gain combinations.
	 */
	private static final int[] LOOPBACK_ATTEN_DB = {
		0,
		9,
		18,
		35,
		9,
		26,
		0,
		9,
		18,
		35,
		9,
		26
	};

	/**
		Array of <em>Loopback Gain</em> values, dB.
	*/
	private static final int[] LOOPBACK_GAIN_DB = new int[LOOPBACK_ATTEN_DB.length];

	static { // Gain values are initialized here.
		// Example: loopback codes 3 and 9 share attenuation 35, so both get gain
		// CONSTANT_MAX_GAIN_DB - 35.
		for (int i = 0; i < LOOPBACK_GAIN_DB.length; i++) {
			LOOPBACK_GAIN_DB[i] = CONSTANT_MAX_GAIN_DB - LOOPBACK_ATTEN_DB[i];
		}
	}

	/**
	 * The loopback table has 12 entries against 4, so the descriptor is given the loopback codes
	 * and names, whose range 0 to 11 also covers the measurement codes.
	 */
	private static long[] LONGEST_CODES = (LOOPBACK_CODES.length > CODES.length ? LOOPBACK_CODES : CODES);
	private static String[] LONGEST_NAMES = (loopbackNames.length > NAMES.length ? loopbackNames : NAMES);

	/** 
		Single constant instance of this field descriptor. 
	*/
	public static final FD_ConstantGain desc =
		new FD_ConstantGain();
	
	/**
	 * These caches stay null until the matching getNames variant first builds them.
	 */
	static private String[] ABS_NAMES;
	static private String[] REL_NAMES;
	static private String[] LOOPBACK_ABS_NAMES;
	static private String[] LOOPBACK_REL_NAMES;

	private FD_ConstantGain() {
		super(NAME,U_code.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
		setCodesNames(LONGEST_CODES,LONGEST_NAMES);
		checkInit();
	}

	/**
	 * The code is used as an array index with no range check, so values outside 0 to 3 throw
	 * ArrayIndexOutOfBoundsException; isLegalCode with false tests the range first.
	 */
	static public int getAtten_dB(int code) {
		return (ATTEN_DB[code]);
	}

	/**
	 * Accepts codes 0 to 11; isLegalCode with true tests this range.
	 */
	static public int getLoopbackAtten_dB(int code) {
		return (LOOPBACK_ATTEN_DB[code]);
	}

	/**
		Number of codes used for measurements.
	*/
	static public int getNumberOfCodesForMeasurement() {
		// Returns 4, the size of the measurement table only.
		return (CODES.length);
	}

	/**
	 * Same 0 to 3 index range as getAtten_dB.
	 */
	static public int getGain_dB(int code) {
		return (GAIN_DB[code]);
	}

	/**
	 * Same 0 to 11 index range as getLoopbackAtten_dB.
	 */
	static public int getLoopbackGain_dB(int code) {
		return (LOOPBACK_GAIN_DB[code]);
	}

	static public String[] getNames(boolean internalLoopback) {
		return getNames(internalLoopback, false);
	}

	/**
	 * internalLoopback picks the table, and totalGain picks gain values over attenuation values;
	 * after the first call the same cached array instance is returned each time.
	 */
	static public String[] getNames(boolean internalLoopback, boolean totalGain) {
		if (!internalLoopback) {
			if (totalGain) {
				if (ABS_NAMES == null) ABS_NAMES = 
					Util.getNames(NAMES, GAIN_DB, totalGain, CONSTANT_NON_PROG_GAIN_DB);
				return ABS_NAMES;
			} else {
				if (REL_NAMES == null) REL_NAMES = 
					Util.getNames(NAMES, ATTEN_DB, totalGain, CONSTANT_NON_PROG_GAIN_DB);
				return REL_NAMES;
			}
		} else {
			if (totalGain) {
				if (LOOPBACK_ABS_NAMES == null) LOOPBACK_ABS_NAMES = 
					Util.getNames(loopbackNames, LOOPBACK_GAIN_DB, totalGain, CONSTANT_NON_PROG_GAIN_DB);
				return LOOPBACK_ABS_NAMES;
			} else {
				if (LOOPBACK_REL_NAMES == null) LOOPBACK_REL_NAMES = 
					Util.getNames(loopbackNames, LOOPBACK_ATTEN_DB, totalGain, CONSTANT_NON_PROG_GAIN_DB);
				return LOOPBACK_REL_NAMES;
			}
		}

	}

	/**
	 * Negative codes fail; otherwise the limit is 4 for measurement and 12 for loopback.
	 */
	static public boolean isLegalCode(int code, boolean internalLoopback) {
		if (code < 0) return false;
		if (!internalLoopback) {
			if (code < CODES.length) return true;
		} else {
			if (code < LOOPBACK_CODES.length) return true;
		}
		return false;
	}

	/** 
		Gets the measurement gain code nearest to the loopback gain code loopbackCode. 
	*/
	public static int getNearestForLoopback(int loopbackCode) {
		// Codes that match no case, including negative ones where the remainder stays negative,
		// give 0.
		int measNearestCode = 0;
		// Folds Lo codes onto Hi codes, e.g. 9 becomes 3. The case labels are compared by value,
		// so 2 (Hi Tracker 0, Switch -9) and 3 (Hi Tracker 0, Switch -26) both give measurement 3,
		// 4 gives 2 and 5 gives 1. Example: 10 becomes 4, giving measurement code 2.
		loopbackCode = loopbackCode%6;
		switch (loopbackCode) {
			case CODE_FULL_GAIN: measNearestCode = CODE_FULL_GAIN; break;
			case CODE_TR_P9_SW_M9: measNearestCode = CODE_TR_P9_SW_M9; break;
			case CODE_TR_0_SW_0: measNearestCode = CODE_TR_0_SW_M9; break;
			case CODE_TR_0_SW_M9: measNearestCode = CODE_TR_0_SW_M9; break;
			case CODE_HI_TR_0_SW_0: measNearestCode = CODE_TR_0_SW_0; break;
			case CODE_HI_TR_P9_SW_M26: measNearestCode = CODE_TR_P9_SW_M9; break;
		}
		return measNearestCode;
	}

	/** 
		Gets the loopback gain code nearest to the measurement gain code measCode. 
	*/
	public static int getNearestForMeas(int measCode) {
		// Only Hi loopback codes are returned: 1 gives 1, 2 gives 4, 3 gives 2, and 0 or any other
		// value gives 0.
		int loopbackNearestCode = 0;
		switch (measCode) {
			case CODE_TR_P9_SW_M9: loopbackNearestCode = CODE_HI_TR_P9_SW_M9; break;
			case CODE_TR_0_SW_0: loopbackNearestCode = CODE_HI_TR_0_SW_0; break;
			case CODE_TR_0_SW_M9: loopbackNearestCode = CODE_HI_TR_0_SW_M9; break;
		}
		return loopbackNearestCode;
	}
}
