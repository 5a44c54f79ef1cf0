package IxreDor.Data;

import General.Quantities.U_number;

/**
* Byte field.
*/
public final class FD_ByteField extends ByteFieldDesc {
    /** Field name: <code>*Byte*</code> */
    public static final String NAME = "Byte";
    /** Field mnemonic: <code>*BYTE*</code> */
    public static final String MNEMONIC = "BYTE";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Description: <code>**</code> */
    public static final String DESCRIPTION = "";

    /** Static instance of {@link FD_ByteField} descriptor */
    public static final FD_ByteField desc =
        new FD_ByteField();

    /**
     * The third constructor argument is 1 here, where the fill fields pass 0. The description is
     * the empty string.
     */
    private FD_ByteField() {
        super(NAME,U_number.get(),1,LENGTH,MNEMONIC,DESCRIPTION);
        checkInit();
    }
}
