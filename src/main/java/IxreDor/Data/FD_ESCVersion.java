package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.Const;

/**
* ESC Version.
* @see #LENGTH
*/
public final class FD_ESCVersion extends ByteFieldDesc {
    /** Field name: <code>*ESC Version*</code> */
    public static final String NAME = "ESC Version";
    /** Field mnemonic: <code>*ESC_VER*</code> */
    public static final String MNEMONIC = "ESC_VER";
    /**
    * Field length: 3 if the ESC build version is maintained, otherwise 2 if the ESC minor
    * version is maintained, otherwise 1.
    */
    public static final int LENGTH =
        Const.getESCBldVersionMaintained()?3:(Const.getESCMinorVersionMaintained()?2:1);
    /** Field description */
    public static final String DESCRIPTION = "Embedded System Controller (ESC) Version";

    /** Static instance of {@link FD_ESCVersion} descriptor */
    public static final FD_ESCVersion desc =
        new FD_ESCVersion();

    /**
     * LENGTH is fixed from the Const settings when this class is first loaded, so later changes to
     * those settings do not resize the field. The minimum value is set to 1.
     */
    private FD_ESCVersion() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        setMinVal(1.0);
        checkInit();
    }
}
