/*
 * Defines the single shared descriptor, desc, for a 2-byte SST count bounded by the maximum read
 * from Const.
 */
package IxreDor.Data.SST;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 * Number of SST, 2-bytes.
 * @see FieldDesc
 */

public final class FD_NumberOfSSTs extends ByteFieldDesc {

    /** Maximum number of SSTs, cached value of Const.getMaxNumberOfSSTs(). */
    public static final int MAX_ENTRIES = Const.getMaxNumberOfSSTs();

    public static final String NAME = "Number of SSTs";
    public static final String MNEMONIC = "N_SSTS";
    public static final int LENGTH = 2;

    public static final String DESCRIPTION = "Number of SSTs";

    /**
     * Must stay below MAX_ENTRIES, since the constructor uses that field and static initialization
     * in text order would otherwise pass 0 as the upper limit.
     */
    public static final FD_NumberOfSSTs desc = new FD_NumberOfSSTs();

    private FD_NumberOfSSTs() {
        super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(0, MAX_ENTRIES);
        checkInit();
    }
}
