package IxreDor.Data;

import General.Quantities.U_number;

/**
* Number Of Applied Process Steps.
*/
public final class FD_NumberOfAppliedProcSteps extends ByteFieldDesc {
    /** Field name: <code>*Number of Applied Process Steps*</code> */
    public static final String NAME = "Number of Applied Process Steps";
    /** Field mnemonic: <code>*NAPS*</code> */
    public static final String MNEMONIC = "NAPS";
    /**
    * Field length: <code>1</code>
    * @see #MAX_VAL
    */
    public static final int LENGTH=1;
    /** Maximum value: <code>255</code> */
    public static final int MAX_VAL=255;
    /** Description: <code>*Number of Applied Process Steps*</code> */
    public static final String DESCRIPTION =
        "Number of Applied Process Steps";

    /** Static instance of {@link FD_NumberOfAppliedProcSteps} descriptor */
    public static final FD_NumberOfAppliedProcSteps desc= new FD_NumberOfAppliedProcSteps();

    /**
     * With LENGTH 1, MAX_VAL 255 is the largest value an unsigned byte holds. Change both
     * together.
     */
    private FD_NumberOfAppliedProcSteps() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        setMaxVal(MAX_VAL);
        checkInit();
    }
}
