package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.Const;

/**
* Process Step Field: values from {@link #MIN_VALUE} to {@link #MAX_VALUE}
* where <code>MAX_VALUE=Const.getNumberOfAllProcessSteps()-1</code>
* excluding <code>0</code> which is considered a illegal process step.
*/
public final class FD_ProcStep extends ByteFieldDesc {
    /** Minimum procStep value */
    public static final int MIN_VALUE=1;
    /** Maximum procStep value */
    public static final int MAX_VALUE=Const.getNumberOfAllProcessSteps()-1;
    /** Field name: <code>*Process Step Code*</code> */
    public static final String NAME = "Process Step Code";
    /** Field mnemonic: <code>*PROC_STEP*</code> */
    public static final String MNEMONIC = "PROC_STEP";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Description: <code>*Process Step Code*</code> */
    public static final String DESCRIPTION = "Process Step Code";

    /** Static instance of {@link FD_ProcStep} descriptor */
    public static final FD_ProcStep desc =
        new FD_ProcStep();

    /**
     * MAX_VALUE is read from Const once, when the class loads. For example, 10 process steps allow
     * the range 1..9, with 0 excluded.
     */
    private FD_ProcStep() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        setMinMaxVal(MIN_VALUE,MAX_VALUE);
        checkInit();
    }
}
