package IxreDor.Data;

import General.Quantities.U_number;
import General.Search;

/**
* Operation State Field.
*/
public final class FD_OpState extends ByteFieldDesc {
    /** Field name: <code>*Operation State*</code> */
    public static final String NAME = "Operation State";
    /** Field mnemonic: <code>*OP_STATE*</code> */
    public static final String MNEMONIC = "OP_STATE";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Description: <code>*Operation State*</code> */
    public static final String DESCRIPTION = "Operation State";
    /** Unknown operation state name: <code>*UNKNOWN*</code> */
    private static final String UNKNOWN_NAME = "UNKNOWN";

    /**
     * Codes start at 1, so index and code differ by one. Code 1 is index 0 ("STANDBY"), and code 0
     * or 4 is unknown. Codes and names must stay parallel and precede desc.
     */
    private static final long[] codes =     {  1,             2,              3 };
    private static final String[] names =   {"STANDBY", "DIAGNOSTIC", "SCHEDULED OPERATIONS"};

    /** Static instance of {@link FD_OpState} descriptor */
    public static final FD_OpState desc = new FD_OpState();

    private FD_OpState() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        setCodesNames(codes,names);
        checkInit();
    }

    /**
    * Returns operation state name by the given <code>code</code>, or {@link #UNKNOWN_NAME}
    * in the case this operation state code is unknown.
    **/
    public static String getOpStateNameByCode(int code) {
        // Falls back to "UNKNOWN" when the code is not found, instead of throwing.
        String name = UNKNOWN_NAME;
        int index = getOpStateIndexByCode(code);
        if(index>=0) name = names[index];
        return name;
    }
    /**
    * Returns operation state name by the given <code>index</code>, or {@link #UNKNOWN_NAME}
    * in the case this index is out of range.
    **/
    public static String getOpStateNameByIndex(int index) {
        // The bounds check uses codes.length, which is valid only while names has the same length.
        if(index<0 || index>=codes.length) return UNKNOWN_NAME;
        return names[index];
    }
    /**
    * Returns index of operation state item by the given <code>code</code>, or <code>-1</code>
    * in the case this code is unknown.
    **/
    public static int getOpStateIndexByCode(int code) {
        return Search.scan(codes,code);
    }
    /**
    * Returns operation state code by the given <code>index</code>, or <code>-1</code>
    * in the case this index is out of range.
    **/
    public static int getOpStateCodeByIndex(int index) {
        // For example, index 2 gives 3. Any index outside 0..2 gives -1, which is not a valid
        // code.
        if(index<0 || index>=codes.length) return -1;
        return (int)codes[index];
    }
}
