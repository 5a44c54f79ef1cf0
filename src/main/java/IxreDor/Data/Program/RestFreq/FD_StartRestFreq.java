/*
 * Describes the two-byte start-frequency field of a restricted frequency interval. It uses the
 * same coarse units and Const frequency limits as the end field.
 */
package IxreDor.Data.Program.RestFreq;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public final class FD_StartRestFreq extends ByteFieldDesc {

    private static final Units<?> freqUnits = Const.getFreqCoarseUnits();
    private static final int MIN_FREQ = Const.getMinFreq();
    private static final int MAX_FREQ = Const.getMaxFreq();

    public static final String NAME = "StartFreq";
    public static final String MNEMONIC = "SRFI";
    public static final int LENGTH = 2;
    public static final String DESCRIPTION
        = "Start of restricted frequency interval, [" + freqUnits.getName() + "]";

    /**
     * Must stay below freqUnits, MIN_FREQ and MAX_FREQ, because static fields initialize in
     * textual order and the constructor reads them.
     */
    public static final FD_StartRestFreq desc = new FD_StartRestFreq();

    private FD_StartRestFreq() {
        super(NAME, freqUnits, 0, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_FREQ, MAX_FREQ);
        checkInit();
    }

}
