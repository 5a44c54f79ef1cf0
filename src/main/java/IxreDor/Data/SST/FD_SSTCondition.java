package IxreDor.Data.SST;

import IxreDor.Data.ByteFieldDesc;

/**
 * String, describing SST Condition Variable.
 * Field value is a character string up to 255-chars.
 */

public class FD_SSTCondition extends ByteFieldDesc {

    /** Maximum string length, 255-chars. */
    public static final int MAX_LENGTH = 255;

    public static final String NAME = "SST Condition";
    public static final String MNEMONIC = "SST_COND";

    /** Length, -1 means field is not fixed length */
    public static final int LENGTH = -1;

    public static final String DESCRIPTION = "String that describes SST condition";

    public static final FD_SSTCondition desc = new FD_SSTCondition();

    private FD_SSTCondition() {
        // Null units because the value is a character string.
        super(NAME, null, 7, LENGTH, MNEMONIC, DESCRIPTION);
        setMaxStrLength(MAX_LENGTH);
        checkInit();
    }
}
