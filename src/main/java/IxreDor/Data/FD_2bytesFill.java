package IxreDor.Data;

import General.Quantities.U_number;

/**
* 2-bytes word field used to fill a gap.
*/
public final class FD_2bytesFill extends ByteFieldDesc {
    /** Field name: <code>*Fill 2-bytes*</code> */
    public static final String NAME = "Fill 2-bytes";
    /** Field mnemonic: <code>*_FILL_*</code> */
    public static final String MNEMONIC = "_FILL_";
    /** Field length: <code>2</code> */
    public static final int LENGTH=2;
    /** Description: <code>*Fill 2-bytes*</code> */
    public static final String DESCRIPTION = "Fill 2-bytes";

    /** Static instance of {@link FD_2bytesFill} descriptor */
    public static final FD_2bytesFill desc =
        new FD_2bytesFill();

    /**
     * Private, so the shared desc is the only instance. The name, mnemonic and description are
     * passed through unchanged. The mnemonic "_FILL_" is the same one the byte and bit fill fields
     * use.
     */
    private FD_2bytesFill() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        checkInit();
    }
}
