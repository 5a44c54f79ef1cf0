/*
 * Describes the one-byte, unitless numeric field that holds the frequency index of a packet's
 * first frequency, shared through one static instance because the constructor is private.
 */
package BRIRIRIX.Data.ScData.GHeader;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

@SuppressWarnings("serial")
public final class FD_FirstFreqIndex extends ByteFieldDesc {
    public static final String NAME = "First Frequency Index";
    public static final String MNEMONIC = "FI";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Frequency Index of the first frequency in the packet";

    /**
     * Created once when the class loads; the private constructor stops other code from making
     * more, so every user shares this descriptor.
     */
    public static final FD_FirstFreqIndex desc = new FD_FirstFreqIndex();
    
    private FD_FirstFreqIndex() {
        super(NAME,
        	U_number.get(),
            0,
            LENGTH,
            MNEMONIC,
            DESCRIPTION);
        checkInit();
    }
}
