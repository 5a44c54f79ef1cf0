package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.Const;

/**
* Process Step Ext Field: values from {@link #MIN_VALUE} to {@link #MAX_VALUE}
* where <code>MAX_VALUE=Const.getNumberOfAllProcessSteps()-1</code>.
*/
public final class FD_ProcStepExt extends ByteFieldDesc {
    /** Minimum procStepExt value */
    public static final int MIN_VALUE=0;
    /** Maximum procStepExt value */
    public static final int MAX_VALUE=Const.getNumberOfAllProcessSteps()-1;
    /** Field name: <code>*Process Step Code plus 0*</code> */
    public static final String NAME = "Process Step Code plus 0";
    /** Field mnemonic: <code>*PROC_STEP_EXT*</code> */
    public static final String MNEMONIC = "PROC_STEP_EXT";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Description: <code>*Process Step Code plus 0*</code> */
    public static final String DESCRIPTION = "Process Step Code plus 0";

    /** Static instance of {@link FD_ProcStepExt} descriptor */
    public static final FD_ProcStepExt desc =
        new FD_ProcStepExt();

    /**
     * Same upper bound as the process step field, but 0 is allowed. For example, 10 process steps
     * give the range 0..9.
     */
    private FD_ProcStepExt() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        setMinMaxVal(MIN_VALUE,MAX_VALUE);
        checkInit();
    }
}
