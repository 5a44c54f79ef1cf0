package IxreDor.Data;

import General.Quantities.U_number;

/**
* RFIL Version.
*/
public final class FD_RFILVersion extends ByteFieldDesc {
    /** Field name: <code>*RFIL Version*</code> */
    public static final String NAME = "RFIL Version";
    /** Field mnemonic: <code>*RFIL_VER*</code> */
    public static final String MNEMONIC = "RFIL_VER";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Description: <code>*RFIL Version*</code> */
    public static final String DESCRIPTION = "RFIL Version";

    /** Static instance of {@link FD_RFILVersion} descriptor */
    public static final FD_RFILVersion desc =
        new FD_RFILVersion();

    /**
     * Private, so the shared desc is the only instance. It sets no minimum or maximum, only the
     * name, unit, length, mnemonic and description.
     */
    private FD_RFILVersion() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        checkInit();
    }
}
