/*
 * Describes a one-byte polarization field with three codes, each paired with a display name. The
 * single `desc` instance registers those pairs and then validates itself.
 */
package IxreDor.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

public final class FD_Polarizations
    extends ByteFieldDesc
{
    public static final int OX = 0;
    public static final int O  = 1;
    public static final int X  = 2;

    public static final String NAME = "Polarizations";
    public static final String MNEMONIC = "POL";
    public static final int    LENGTH   = 1;
    public static final String DESCRIPTION = "Polarizations:" + C.EOL +
                                             "  " + OX + " = O and X" + C.EOL +
                                             "  " + O  + " = O only" + C.EOL +
                                             "  " + X  + " = X only";

    /**
     * Position matters: codes[i] must equal the constant OX, O or X whose label sits in names[i],
     * and the DESCRIPTION text relies on the same pairing.
     */
    private static final long[]   codes  = new long[]{0, 1, 2};
    private static final String[] names = new String[]{"O and X", "O only", "X only"};

    public static final FD_Polarizations desc;
    static{ desc = new FD_Polarizations(); }
    private FD_Polarizations(){
        super(NAME, U_code.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        setCodesNames(codes, names);
        checkInit();
    }
}
