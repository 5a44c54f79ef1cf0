/*
 * Describes the two-byte end-frequency field of a restricted frequency interval. The value is in
 * the coarse frequency units from Const and is limited to Const's minimum and maximum frequency.
 */
package IxreDor.Data.Program.RestFreq;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public final class FD_EndRestFreq extends ByteFieldDesc {

    private static final Units<?> freqUnits = Const.getFreqCoarseUnits();
    private static final int MIN_FREQ = Const.getMinFreq();
    private static final int MAX_FREQ = Const.getMaxFreq();

    public static final String NAME = "EndFreq";
    public static final String MNEMONIC = "ERFI";
    public static final int LENGTH = 2;
    public static final String DESCRIPTION
        = "End of restricted frequency interval, [" + freqUnits.getName() + "]";

    /**
     * Must stay below freqUnits, MIN_FREQ and MAX_FREQ, because static fields initialize in
     * textual order and the constructor reads them.
     */
    public static final FD_EndRestFreq desc = new FD_EndRestFreq();

    private FD_EndRestFreq() {
        super(NAME, freqUnits, 0, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_FREQ, MAX_FREQ);
        checkInit();
    }

}
