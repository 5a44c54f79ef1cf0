/*
 * Describes a one-bit on/off switch for an unchained process step. It registers code 0 as "off"
 * and code 1 as "on" in the single `desc` instance.
 */
package IxreDor.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.BitFieldDesc;

public final class FD_UnchainedProcStepSwitch
    extends BitFieldDesc
{
    public static final int OFF = 0;
    public static final int ON  = 1;

    public static final String NAME = "Unchained Process Step Switch";
    public static final String MNEMONIC = "UPSSW";
    public static final String DESCRIPTION = "Unchained Process Step Switch:" + C.EOL +
                                             "  " + OFF + " = process step is off" + C.EOL +
                                             "  " + ON  + " = process step is on";

    /**
     * codes[i] pairs with names[i]: 0 with OFF ("off") and 1 with ON ("on").
     */
    private static final long[]   codes  = new long[]{0, 1};
    private static final String[] names = new String[]{"off", "on"};

    public static final FD_UnchainedProcStepSwitch desc;
    static{ desc = new FD_UnchainedProcStepSwitch(); }
    private FD_UnchainedProcStepSwitch(){
        super(NAME, U_code.get(), MNEMONIC, false, DESCRIPTION);
        setCodesNames(codes, names);
        checkInit();
    }
}
