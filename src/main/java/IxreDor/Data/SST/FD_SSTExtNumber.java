/*
 * Defines the single shared descriptor, desc, for a 1-byte SST extension number limited to
 * 0..MAX_VAL, with a class-load check that MAX_VAL fits the byte.
 */
package IxreDor.Data.SST;

import General.Quantities.U_count;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 * SST Extension Number, 1-byte unsigned.
 * @see FieldDesc
 */
public final class FD_SSTExtNumber extends ByteFieldDesc {

    public static final String NAME = "SST_EXT_NUMBER";
    public static final String MNEMONIC = "SST_EXT_NUM";
    public static final int LENGTH = 1;

    public static final String DESCRIPTION = "SST Extension Number";

    /** Maximum value */
    public static final int MAX_VAL = Const.getMaxNumberOfSSTExtensionsInSet();

    public static final FD_SSTExtNumber desc = new FD_SSTExtNumber();

    private FD_SSTExtNumber() {
        super(NAME, U_count.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(0, MAX_VAL);
        checkInit();
    }

    // ensure that MAX_VAL fits into the field's number of bytes
    static {
        // Runs after desc is built, because static code executes in text order; a MAX_VAL above
        // 2^8 = 256, for example 300, makes class loading fail with this exception.
        if (MAX_VAL > Math.pow(2, 8))
            throw new RuntimeException("Maximum number of slots for SST extensions is"+
                    " too big, "+MAX_VAL+", to fit into "+LENGTH+" byte(s)");
    }

}
