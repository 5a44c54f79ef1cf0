package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.FieldDesc;

/**
 * <code>FD_BinFormat</code> object describes the Bin Format parameter.
 *
 * <br><br>
 * Its maximum value is the maximum number of bins in DP bin formats.
 */
public final class FD_BinFormat extends FieldDesc {

    /**
     * Name of this parameter.
     * <br>Value is "Bin Format".
     */
    public static final String NAME =
	"Bin Format";

    /**
     * Mnemonic string.
     * Upper case characters and underscore only.
     * <br>Value is "BIN_FORMAT".
     */
    public static final String MNEMONIC =
	"BIN_FORMAT";

    /**
     * Length of the binary representation, in bits.
     * <br>Value is 4.
     */
    public static final int LENGTH = 4;

    /**
     * Description of this parameter.
     * <br>Value is "Databin format".
     */
    public static final String DESCRIPTION = 
	"Databin format";

    /**
     * The largest bin-format length over all DP formats; it is computed in the static block before
     * desc is built.
     */
    private static int MAX_VAL = 0;
    static {
	for (int i = 0; i < BRIRIRIX_Constants.SND_DP_BIN_FORMATS.length; i++) {
	    if (MAX_VAL < BRIRIRIX_Constants.SND_DP_BIN_FORMATS[i].length) {
		MAX_VAL = BRIRIRIX_Constants.SND_DP_BIN_FORMATS[i].length;
	    }
	}
	/*
	 * The maximum number of databins must fit into the field.
	 */
	if (MAX_VAL > 16) {
	    // Fails class loading outright if the formats outgrow the field, rather than clamping the
	    // range.
	    throw new RuntimeException(
		"maximum number of databins, "+MAX_VAL+
		", for "+BRIRIRIX_Constants.OP_NAMES[1]+"," + C.EOL +
		"  is too big to fit into "+LENGTH+"-bit field");
	}
    }

    /**
     * Single constant instance of this field descriptor.
     */
    public static final FD_BinFormat desc =
	new FD_BinFormat();

    /**
     * Unlike the byte-based descriptors, the length here is given in bits.
     */
    private FD_BinFormat() {
	super(
	    NAME,U_number.get(),
	    0,0,
	    LENGTH,MNEMONIC,
	    false);
	setMinMaxVal(0,MAX_VAL);
	checkInit();
    }
}
