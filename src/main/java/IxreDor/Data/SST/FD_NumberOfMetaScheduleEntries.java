/*
 * Defines the single shared descriptor, desc, for the 1-byte count of entries in a meta-schedule.
 */
package IxreDor.Data.SST;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Number of meta-schedule entries, 1-byte.
 * @see MetaScheduleEntry
 * @see FieldDesc
 */
public final class FD_NumberOfMetaScheduleEntries extends ByteFieldDesc {

    /** Maximum number of meta-schedule entries, 255. */
    public static final int MAX_ENTRIES = 255;

    public static final String NAME = "Number of Meta-schedule Entries";
    public static final String MNEMONIC = "N_MSCHED_ENTRIES";
    public static final int LENGTH = 1;

    public static final String DESCRIPTION = "Number of Meta-schedule Entries";

    public static final FD_NumberOfMetaScheduleEntries desc = new FD_NumberOfMetaScheduleEntries();

    private FD_NumberOfMetaScheduleEntries() {
        super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        // The range 0 to 255 uses all 256 values of the single byte given by LENGTH, so a list of
        // more than 255 entries cannot be counted by this field.
        setMinMaxVal(0, MAX_ENTRIES);
        checkInit();
    }
}
