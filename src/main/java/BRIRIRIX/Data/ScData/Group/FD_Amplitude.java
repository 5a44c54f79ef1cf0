/*
 * Describes a one-byte amplitude field measured in dB, offered as a single static descriptor
 * instance because the constructor is private.
 */
package BRIRIRIX.Data.ScData.Group;

import General.Quantities.U_dB;

import IxreDor.Data.ByteFieldDesc;

@SuppressWarnings("serial")
public final class FD_Amplitude
    extends ByteFieldDesc {
    public static final String NAME = "Amplitude";
    public static final String MNEMONIC = "AMP";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Amplitude";

    /**
     * Built during class initialization and shared by every user of the amplitude field.
     */
    public static final FD_Amplitude desc = new FD_Amplitude();
    
    private FD_Amplitude() {
        super(NAME,
        		U_dB.get(),
            1,
            LENGTH,
            MNEMONIC,
            DESCRIPTION);
        checkInit();
    }
}
