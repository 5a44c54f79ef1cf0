package IxreDor.Data;

import General.Quantities.U_number;

/**
* Bits-field used to fill a gap.
*/
public final class FD_BitsFill extends FieldDesc {
    /** Field name: <code>*Fill bits*</code> */
    public static final String NAME = "Fill bits";
    /** Field mnemonic: <code>*_FILL_*</code> */
    public static final String MNEMONIC = "_FILL_";
    /** Description: <code>*Fill bits*</code> */
    public static final String DESCRIPTION = "Fill bits";

    /**
     * Splits a bit count into whole bytes and leftover bits. For example, length 12 gives 1 byte
     * and 4 bits, and length 16 gives 2 bytes and 0 bits.
     */
    public FD_BitsFill(int length) {
        super(NAME,U_number.get(),0,length/8,
            length-8*(length/8),
            MNEMONIC,false,DESCRIPTION);
        checkInit();
    }
}
