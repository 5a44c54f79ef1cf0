package IxreDor.Data;

import General.Quantities.U_number;

/**
 * Top Schedule number in the SST queue field description
 */
public final class FD_TopSchedule extends ByteFieldDesc {
    public static final String NAME = "Top Schedule";

    public static final String MNEMONIC = "TOP_SCHED";

    public static final int LENGTH = 1;

    public static final String DESCRIPTION = "Top Schedule number in the SST queue";

    /**
     * Singleton. Holds the only instance of this class.
     */
    public static final FD_TopSchedule desc = new FD_TopSchedule();

    private FD_TopSchedule() {
        // LENGTH is 1, so the field occupies a single byte; the checkInit call runs only after the
        // superclass has received every descriptor property.
        super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        checkInit();
    }
}
