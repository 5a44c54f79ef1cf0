/*
 * Describes the one-byte frequency search selection shift field in kHz units, reachable only
 * through the static desc instance because the constructor is private.
 */
package BRIRIRIX.Data.ScData.Group;

import General.Quantities.U_kHz;

import IxreDor.Data.ByteFieldDesc;

@SuppressWarnings("serial")
public final class FD_FreqSearchSelection
    extends ByteFieldDesc {
    public static final String NAME = "Frequency Search Selection Shift";
    public static final String MNEMONIC = "FSS";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Frequency Search Selection Shift, in kHz";

    /**
     * The single descriptor instance, created at class load and shared by all users.
     */
    public static final FD_FreqSearchSelection desc = new FD_FreqSearchSelection();
    
    private FD_FreqSearchSelection() {
        super(NAME,
        		U_kHz.get(),
            1,
            LENGTH,
            MNEMONIC,
            DESCRIPTION);
        checkInit();
    }
}
