package IxreDor.Data;

import General.Quantities.U_number;

/**
* Program Number Field.
*/
public final class FD_ProgramNumber extends ByteFieldDesc {
    /** Field name: <code>*Program Number*</code> */
    public static final String NAME = "Program Number";
    /** Field mnemonic: <code>*PN*</code> */
    public static final String MNEMONIC = "PN";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Field description: <code>*Program Number*</code> */
    public static final String DESCRIPTION = "Program Number";

    /** Static instance of {@link FD_ProgramNumber} descriptor */
    public static final FD_ProgramNumber desc =
        new FD_ProgramNumber();

    /**
     * Private, so the shared desc is the only instance. It sets no minimum or maximum, only the
     * name, unit, length, mnemonic and description.
     */
    private FD_ProgramNumber() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        checkInit();
    }
}
