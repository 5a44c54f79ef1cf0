/*
 * Defines the single shared descriptor, desc, for a meta-schedule duration field of 5 bytes in
 * milliseconds, built once by the private constructor.
 */
package IxreDor.Data.SST;

import General.Quantities.U_ms;

import IxreDor.Data.ByteFieldDesc;

/**
 * Meta-schedule duration, milliseconds.
 * @see MetaScheduleEntry
 * @see FieldDesc
 */
public final class FD_MetaScheduleDuration extends ByteFieldDesc {

    public static final String NAME = "MSCHED_DUR";
    public static final String MNEMONIC = "OFF";
    public static final int LENGTH = 5;

    public static final String DESCRIPTION = "Meta-schedule duration in milliseconds";

    public static final FD_MetaScheduleDuration desc = new FD_MetaScheduleDuration();

    private FD_MetaScheduleDuration() {
        super(NAME, U_ms.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        // Sets the minimum of 0 before checkInit, which runs last on the finished descriptor.
        setMinVal(0);
        checkInit();
    }
}
