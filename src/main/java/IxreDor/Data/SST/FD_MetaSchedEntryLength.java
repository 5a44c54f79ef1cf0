/*
 * Defines the single shared descriptor, desc, for the meta-schedule entry length field: 5 bytes
 * holding milliseconds.
 */
package IxreDor.Data.SST;

import General.Quantities.U_ms;

import IxreDor.Data.ByteFieldDesc;

/**
 * Meta-schedule entry length, in milliseconds.
 * @see MetaScheduleEntry
 * @see FieldDesc
 */
public final class FD_MetaSchedEntryLength extends ByteFieldDesc {

    public static final String NAME = "Length";
    public static final String MNEMONIC = "LEN";
    public static final int LENGTH = 5;

    public static final String DESCRIPTION = "Meta-schedule Entry Length in milliseconds";

    public static final FD_MetaSchedEntryLength desc = new FD_MetaSchedEntryLength();

    private FD_MetaSchedEntryLength() {
        super(NAME, U_ms.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        // Sets the minimum value to 0 before checkInit is called on the finished descriptor.
        setMinVal(0);
        checkInit();
    }
}
