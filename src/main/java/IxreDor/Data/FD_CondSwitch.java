package IxreDor.Data;

import General.C;
import General.Quantities.U_code;

/**
* Condition Switch Field.
*/
public final class FD_CondSwitch extends ByteFieldDesc {
    /** Field name: <code>*Condition switch*</code> */
    public static final String NAME = "Condition switch";
    /** Field mnemonic: <code>*COND_SW*</code> */
    public static final String MNEMONIC = "COND_SW";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Field description: <code>*Condition switch:*</code> followed by lines <code>0 = NO</code> and <code>1 = YES</code> */
    public static final String DESCRIPTION = "Condition switch:"+C.EOL+"  0 = NO"+C.EOL+"  1 = YES";

    /**
     * Must be declared before desc, because the constructor reads codes and names during class
     * initialization. The pairs 0/NO and 1/YES match the DESCRIPTION text.
     */
    private static final int[] codes =  {0,1};
    private static final String[] names = {"NO","YES"};

    /** Static instance of {@link FD_CondSwitch} descriptor */
    public static final FD_CondSwitch desc =
        new FD_CondSwitch();

    /**
     * The length is passed as the literal 1, equal to LENGTH. Keep the two in step.
     */
    private FD_CondSwitch() {
        super(NAME,U_code.get(),0,1,MNEMONIC,DESCRIPTION);
        setCodesNames(codes,names);
        checkInit();
    }
}
