/*
 * Describes a one-byte, unitless version field with a lower bound of 1. Only that bound is set; no
 * upper limit is given.
 */
package IxreDor.Data.Program.RestFreq;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

public final class FD_RFILVersion extends ByteFieldDesc {

    // PROGRAM SOFTWARE (CURRENT) CONSTRAINTS
    public static final int MIN_VAL = 1;

    public static final String NAME = "RFIL Version";
    public static final String MNEMONIC = "VER";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "RFIL Version";

    public static final FD_RFILVersion desc = new FD_RFILVersion();

    private FD_RFILVersion() {
        super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        setMinVal(MIN_VAL);
        checkInit();
    }

}
