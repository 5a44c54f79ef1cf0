package IxreDor.Data;

import General.Quantities.U_number;

/**
* ProgSched Application Version.
*/
public final class FD_ProgSchedVersion extends ByteFieldDesc {
    /** Field name: <code>*ProgSched version*</code> */
    public static final String NAME = "ProgSched version";
    /** Field mnemonic: <code>*PS_VER*</code> */
    public static final String MNEMONIC = "PS_VER";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Description: <code>*ProgSched Version*</code> */
    public static final String DESCRIPTION = "ProgSched Version";

    /** Static instance of {@link FD_ProgSchedVersion} descriptor */
    public static final FD_ProgSchedVersion desc =
        new FD_ProgSchedVersion();

    /**
     * Private, so the shared desc is the only instance. It sets no minimum or maximum, only the
     * name, unit, length, mnemonic and description.
     */
    private FD_ProgSchedVersion() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        checkInit();
    }
}
