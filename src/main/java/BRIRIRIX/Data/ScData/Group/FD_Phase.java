/*
 * Describes a one-byte phase field in degrees, exposed as a single static descriptor because the
 * constructor is private.
 */
package BRIRIRIX.Data.ScData.Group;

import General.Quantities.U_deg;

import IxreDor.Data.ByteFieldDesc;

@SuppressWarnings("serial")
public final class FD_Phase
    extends ByteFieldDesc {
    public static final String NAME = "Phase";
    public static final String MNEMONIC = "PH";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Phase";

    /**
     * Created once at class load; the private constructor keeps it the shared instance.
     */
    public static final FD_Phase desc = new FD_Phase();
    
    private FD_Phase() {
        super(NAME,
        		U_deg.get(),
            1,
            LENGTH,
            MNEMONIC,
            DESCRIPTION);
        checkInit();
    }
}
