package IxreDor.Data;

import General.Quantities.U_number;

/**
* Byte field used to fill a gap.
*/
public final class FD_ByteFill extends ByteFieldDesc {
    /** Field name: <code>*Fill byte*</code> */
    public static final String NAME = "Fill byte";
    /** Field mnemonic: <code>*_FILL_*</code> */
    public static final String MNEMONIC = "_FILL_";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Description: <code>*Fill byte*</code> */
    public static final String DESCRIPTION = "Fill byte";

    /** Static instance of {@link FD_ByteFill} descriptor */
    public static final FD_ByteFill desc =
        new FD_ByteFill();

    /**
     * Private, so the shared desc is the only instance. It shares the "_FILL_" mnemonic with the
     * 2-byte and bit fill fields.
     */
    private FD_ByteFill() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        checkInit();
    }
}
