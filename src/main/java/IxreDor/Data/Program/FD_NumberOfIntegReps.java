/*
 * Maps each code of a one-byte field to a number of integrated repeats, where the code is the
 * base-2 log of that count. A static block fills the code and value tables before the singleton
 * `desc` is built, because the constructor hands those tables to setCodesValues.
 */
package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public final class FD_NumberOfIntegReps
    extends ByteFieldDesc
{
    public static final String NAME = "Number Of Integrated Repeats";
    public static final String MNEMONIC = "N_LOOKS";
    public static final int    LENGTH   = 1;
    public static final String DESCRIPTION = "Number of Integrated Repeats";

    private static final int MAX_LOG_NUMBER_OF_REPEATS = Const.getMaxLogNumberOfRepeats();
    private static final long[]   codes  = new long[MAX_LOG_NUMBER_OF_REPEATS+1];
    private static final double[] values = new double[MAX_LOG_NUMBER_OF_REPEATS+1];

    static{
        int log = 0;
        double value = 1L;
        // Each step doubles the value by adding it to itself. With a maximum log of 3, the codes
        // come out as 0,1,2,3 and the values as 1,2,4,8.
        for(int i=0; i<=MAX_LOG_NUMBER_OF_REPEATS; i++){
            codes[i] = log++;
            values[i] = value;
            value += value;
        }
    }

    public static final FD_NumberOfIntegReps desc;
    static{ desc = new FD_NumberOfIntegReps(); }
    private FD_NumberOfIntegReps(){
        super(NAME, U_code.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        setCodesValues(codes, values);
        checkInit();
    }
}
