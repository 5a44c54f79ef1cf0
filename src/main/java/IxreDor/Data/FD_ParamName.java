package IxreDor.Data;

/**
* Parameter Name Field.
*/
public class FD_ParamName extends ByteFieldDesc {
    /** Maximum parameter name length: <code>255</code> */
    public static final int MAX_LENGTH=255;
    /** Field name: <code>*Parameter Name*</code> */
    public static final String NAME = "Parameter Name";
    /** Field mnemonic: <code>*PAR_NAME*</code> */
    public static final String MNEMONIC = "PAR_NAME";
    /** Field length: <code>-1</code> */
    public static final int LENGTH=-1;
    /** Description: <code>*String that describes Parameter Name*</code> */
    public static final String DESCRIPTION = "String that describes Parameter Name";

    /** Static instance of {@link FD_ParamName} descriptor */
    public static final FD_ParamName desc = new FD_ParamName();

    /**
     * No unit is given. The length is capped by MAX_LENGTH through setMaxStrLength rather than
     * fixed by LENGTH, which is -1. Keep MAX_LENGTH in step with what this field may hold.
     */
    private FD_ParamName() {
        super(NAME,null,7,LENGTH,MNEMONIC,DESCRIPTION);
        setMaxStrLength(MAX_LENGTH);
        checkInit();
    }
}
