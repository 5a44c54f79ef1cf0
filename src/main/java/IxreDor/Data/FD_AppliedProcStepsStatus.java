package IxreDor.Data;

import General.C;
import General.Quantities.U_number;

/**
* Field describing applied process steps status.
*/
public final class FD_AppliedProcStepsStatus extends ByteFieldDesc {
    private static String tmpDesc;
    /**
     * STATUS_CODES and STATUS_NAMES are parallel arrays. A code added to one needs a name at the
     * same index in the other.
     */
    public static final int STATUS_UNFINISHED=0;
    public static final int STATUS_FINISHED=1;
    public static final int STATUS_CONTINUED=2;
    public static final int STATUS_DIFFERENT=3;
    public static final int[] STATUS_CODES= {
        STATUS_UNFINISHED,STATUS_FINISHED,STATUS_CONTINUED,STATUS_DIFFERENT
    };
    public static final String[] STATUS_NAMES= {
        "unfinished","finished","continued","different"
    };
    /** Field name: <code>*Applied Process Steps Status*</code> */
    public static final String NAME = "Applied Process Steps Status";
    /** Field mnemonic: <code>*APS_STATUS*</code> */
    public static final String MNEMONIC = "APS_STATUS";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Description: <code>*Applied Process Steps Status:*</code> followed by the status codes and names */
    static {
        // This block must stay above DESCRIPTION, because static initializers run in textual
        // order. The result is "Applied Process Steps Status:" followed by lines such as "0 -
        // unfinished" … "3 - different".
        tmpDesc="Applied Process Steps Status:";
        for(int i=0;i<STATUS_CODES.length;i++)
            tmpDesc+=C.EOL+STATUS_CODES[i]+" - "+STATUS_NAMES[i];
    }
    public static final String DESCRIPTION = tmpDesc;

    /** Static instance of {@link FD_AppliedProcStepsStatus} descriptor */
    public static final FD_AppliedProcStepsStatus desc =
        new FD_AppliedProcStepsStatus();

    /**
     * Runs after DESCRIPTION and both status arrays are set, since desc is declared below them.
     */
    private FD_AppliedProcStepsStatus() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        setCodesNames(STATUS_CODES,STATUS_NAMES);
        checkInit();
    }
}
