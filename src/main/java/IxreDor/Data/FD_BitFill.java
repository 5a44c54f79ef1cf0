package IxreDor.Data;

import General.Quantities.U_number;

/**
* Bit field used to fill a gap.
*/
public final class FD_BitFill extends BitFieldDesc {
    /** Field name: <code>*Fill bit*</code> */
    public static final String NAME = "Fill bit";
    /** Field mnemonic: <code>*_FILL_*</code> */
    public static final String MNEMONIC = "_FILL_";
    /** Description: <code>*Fill bit*</code> */
    public static final String DESCRIPTION = "Fill bit";

    /** Static instance of {@link FD_BitFill} descriptor */
    public static final FD_BitFill desc =
        new FD_BitFill();

    /**
     * Private, so the shared instance desc is the only fill bit descriptor.
     */
    private FD_BitFill() {
        super(NAME,U_number.get(),MNEMONIC,false,DESCRIPTION);
        // Runs after the superclass has taken the name, units and mnemonic.
        checkInit();
    }
}
