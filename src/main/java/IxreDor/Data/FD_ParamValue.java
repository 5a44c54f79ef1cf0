package IxreDor.Data;

/**
* Parameter Value Field.
*/
public class FD_ParamValue extends ByteFieldDesc {
    /** Maximum parameter value length: <code>255</code> */
    public static final int MAX_LENGTH=255;
    /** Field name: <code>*Parameter Value*</code> */
    public static final String NAME = "Parameter Value";
    /** Field mnemonic: <code>*PAR_VALUE*</code> */
    public static final String MNEMONIC = "PAR_VALUE";
    /** Field length: <code>-1</code> */
    public static final int LENGTH=-1;
    /** Description: <code>*String that describes Parameter Value*</code> */
    public static final String DESCRIPTION = "String that describes Parameter Value";

    /** Static instance of {@link FD_ParamValue} descriptor */
    public static final FD_ParamValue desc = new FD_ParamValue();

    /**
     * Same layout as the parameter name field: no unit, LENGTH -1, and the length capped at
     * MAX_LENGTH through setMaxStrLength.
     */
    private FD_ParamValue() {
        super(NAME,null,7,LENGTH,MNEMONIC,DESCRIPTION);
        setMaxStrLength(MAX_LENGTH);
        checkInit();
    }
}
