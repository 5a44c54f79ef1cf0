/*
 * Describes a one-byte, unitless numeric field named DESCVersion (mnemonic V), offered as one
 * shared instance because the constructor is private.
 */
package BRIRIRIX.Data.ScData.GHeader;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

@SuppressWarnings("serial")
public final class FD_DESCVersion extends ByteFieldDesc {
    
    public static final String NAME = "DESCVersion";
    public static final String MNEMONIC = "V";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "DESC Version";

    /**
     * The only instance this class creates, built when the class loads; callers use it rather than
     * constructing their own.
     */
    public static final FD_DESCVersion desc = new FD_DESCVersion();
    
    private FD_DESCVersion() {
        super(NAME,
        	U_number.get(),
            0,
            LENGTH,
            MNEMONIC,
            DESCRIPTION);
        checkInit();
    }
}
