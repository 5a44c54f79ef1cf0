/*
 * Describes a two-byte upper frequency limit in Const's coarse frequency units. Values are
 * constrained to Const's minimum and maximum frequency.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public final class FD_UpperFreqLimit
    extends ByteFieldDesc
{
    @SuppressWarnings("unchecked")
    private static final Units<?> freqUnits = Const.getFreqCoarseUnits();
    private static final int MIN_FREQ = Const.getMinFreq();
    private static final int MAX_FREQ = Const.getMaxFreq();
    public static final String NAME        = "Upper Freq Limit";
    public static final String MNEMONIC    = "UU";
    public static final int    LENGTH      = 2;
    public static final String DESCRIPTION = "Upper frequency limit, in [" + freqUnits.getName() + "]";
    /**
     * Static fields initialize in textual order, so freqUnits, MIN_FREQ, MAX_FREQ and DESCRIPTION
     * are already set when this constructor runs.
     */
    public static final FD_UpperFreqLimit desc = new FD_UpperFreqLimit();
    private FD_UpperFreqLimit(){
        super(NAME, freqUnits, 0, LENGTH, MNEMONIC, DESCRIPTION);
        // Valid values run from MIN_FREQ to MAX_FREQ in the coarse frequency units.
        setMinMaxVal(MIN_FREQ, MAX_FREQ);
        checkInit();
    }
}
