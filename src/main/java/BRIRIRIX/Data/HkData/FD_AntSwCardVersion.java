package BRIRIRIX.Data.HkData;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
{@linkplain ByteFieldDesc ByteField descriptor} for the version field of antenna switch
card. For further information see {@link IxreDor.Data.HkData.ESCConfigConst ESC configuration}.
**/
public final class FD_AntSwCardVersion extends ByteFieldDesc {
/**
Code of version: Rev.B, or Rev.C configured for B compatibility mode.
**/
	public static final int VER_REV_B = 1;
/**
Code of version: version C for Rev.C.
**/
	public static final int VER_REV_C_VER_C = 2;
/**
Code of version: version D for Rev.C.
**/
	public static final int VER_REV_C_VER_D = 3;

/**
Default code of version.
**/
	public static final int DEFAULT_VER = VER_REV_B;

/**
Codes of versions.
**/
	public static final int[] CODES = {VER_REV_B, VER_REV_C_VER_C,
			VER_REV_C_VER_D};

/**
Names of versions.
**/
	public static final String[] NAMES = {"Rev.B or Rev.C, U19:CB",
			"Rev.C, U19:C", "Rev.C, U19:D"};

/**
Specifications of hardware solutions.
**/
	public static final String[] SPECS = {
	"Revision B or Revision C, PLD U19 ver: C, configured for B compatibility mode",
	"Revision C, PLD U19 ver: C", "Revision C, PLD U19 ver: D"
	};

/**
Descriptions of versions.
**/
	public static final String[] DESCS = {
			"basic DPS-4D",
			"with disconnect antennas support",
			"with serial interface"};

/**
Information on inclusion of an amplifier in card.
**/
	public static final boolean[] INCLUDES_AMLIFIER = {
			true, true, true
			};

/**
Info on value of fixed part of gain without an amplifier (the entire if not
{@link #INCLUDES_AMLIFIER}).
**/
	public static final int[] NON_PROGRAMMABLE_PART_GAIN_DB = new int[CODES.length];

/**
Info on maximum value of programmable part of gain (see
{@link #INCLUDES_AMLIFIER}).
**/
	public static final int[] MAX_PROGRAMMABLE_PART_GAIN_DB = new int[CODES.length];
/**
Name.
**/
	public static final String NAME = "Antenna switch Version";
/**
Mnemonic.
**/
	public static final String MNEMONIC = "AS_VERSION";
/**
Length in bytes.
**/
	public static final int LENGTH = 1;
/**
Full multi-line description.
**/
	public static final String DESCRIPTION;
	static {
		// This builds one line per version after the heading, for example "  2 = Rev.C, U19:C".
		String tmpDesc = "Antenna switch Version:";
		// CODES drives the loop, so NAMES must have at least as many entries as CODES. The same
		// holds for the other per-version arrays.
		for (int i = 0; i < CODES.length; i++) {
			tmpDesc += C.EOL + "  " + CODES[i] + " = " + NAMES[i];
		}
		// DESCRIPTION is set in this static block, which must stay before desc. The constructor
		// reads DESCRIPTION, and static fields are initialised in textual order.
		DESCRIPTION = tmpDesc;
	}

/**
Only field descriptor instance.
**/
	public static final FD_AntSwCardVersion desc = new FD_AntSwCardVersion();
/**
Only constructor.
**/
	private FD_AntSwCardVersion() {
		// A 1-byte field holding one of the codes 1 to 3; DESCRIPTION lists which name goes with
		// each code.
		super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
		// checkInit comes last so it sees every setting made by the super call.
		checkInit();
	}
}
