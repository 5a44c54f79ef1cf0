/*
 * Describes the one-byte, unitless count of restricted frequency intervals, limited from 0 to
 * Const's maximum. RestFreqList reads this field to learn how many array elements it holds.
 */
package IxreDor.Data.Program.RestFreq;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public final class FD_NumberOfIntervals extends ByteFieldDesc {

    // PROGRAM SOFTWARE (CURRENT) CONSTRAINTS
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = Const.getMaxNumberOfRFIntervals();

    public static final String NAME = "Total Entries";
    public static final String MNEMONIC = "N";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Number of Intervals";

    /**
     * Created after MAX_VALUE, so the upper limit is already set when the constructor runs.
     */
    public static final FD_NumberOfIntervals desc = new FD_NumberOfIntervals();

    private FD_NumberOfIntervals() {
        super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_VALUE, MAX_VALUE);
        checkInit();
    }

}
