/*
 * Defines the single shared descriptor, desc, for a meta-schedule name, a character string whose
 * length is not fixed.
 */
package IxreDor.Data.SST;

import IxreDor.Data.ByteFieldDesc;

/**
 * Meta-schedule Name. Character string up to 255 chars.
 */

public class FD_MetaScheduleName extends ByteFieldDesc {

    public static final int MAX_LENGTH = 255;

    public static final String NAME = "Meta-schedule Name";
    public static final String MNEMONIC = "MSCHED_NAME";
    public static final int LENGTH = -1;

    public static final String DESCRIPTION = "String that describes Meta-schedule Name";

    public static final FD_MetaScheduleName desc = new FD_MetaScheduleName();

    private FD_MetaScheduleName() {
        super(NAME, null, 7, LENGTH, MNEMONIC, DESCRIPTION);
        // LENGTH of -1 gives no fixed size, so setMaxStrLength caps the string at MAX_LENGTH, 255
        // chars, instead.
        setMaxStrLength(MAX_LENGTH);
        checkInit();
    }
}
