/*
 * Describes the one-byte, unitless sequential Doppler number field, shared through the static desc
 * instance because the constructor is private.
 */
package BRIRIRIX.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

@SuppressWarnings("serial")
public final class FD_SeqDopNo
    extends ByteFieldDesc {
    public static final String NAME = "Sequential Doppler Number";
    public static final String MNEMONIC = "SDN";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Sequential Doppler number, "+
	    		"counted from zero to # Of Dopplers - 1";

    /**
     * Built once when the class loads; callers use this instance instead of constructing one.
     */
    public static final FD_SeqDopNo desc = new FD_SeqDopNo();
    
    private FD_SeqDopNo() {
        super(NAME,
        		U_number.get(),
            1,
            LENGTH,
            MNEMONIC,
            DESCRIPTION);
        checkInit();
    }
}
