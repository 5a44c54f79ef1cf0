/*
 * Describes the one-byte auto gain selection field in dB, reachable only through the static desc
 * instance because its constructor is private.
 */
package BRIRIRIX.Data.ScData.Group;

import General.Quantities.U_dB;

import IxreDor.Data.ByteFieldDesc;

@SuppressWarnings("serial")
public final class FD_AutoGainSelection
    extends ByteFieldDesc {
    public static final String NAME = "Auto Gain Selection";
    public static final String MNEMONIC = "AGS";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Auto Gain Selection, in dB";

    /**
     * Created once when the class loads; every caller shares this descriptor.
     */
    public static final FD_AutoGainSelection desc = new FD_AutoGainSelection();
    
    private FD_AutoGainSelection() {
        super(NAME,
        		U_dB.get(),
            1,
            LENGTH,
            MNEMONIC,
            DESCRIPTION);
        checkInit();
    }
}
