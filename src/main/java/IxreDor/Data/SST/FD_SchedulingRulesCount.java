package IxreDor.Data.SST;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 * rule count of scheduling rule buffer, 1-byte.
 * @see SchedulingRulesBuffer
 * @see FieldDesc
 */

public final class FD_SchedulingRulesCount extends ByteFieldDesc {

    public static final String NAME = "Rule Count";
    public static final String MNEMONIC = "RCNT";
    public static final int LENGTH = 1;

    public static final String DESCRIPTION = "Count of Scheduling Rules";

    /** Maximum Number of scheduling rules */
    private static final int MAX_ENTRIES = Const.getMaxNumberOfSchedulingRules();

    /**
     * Declared after MAX_ENTRIES so setMinMaxVal receives the value from Const rather than 0.
     */
    public static final FD_SchedulingRulesCount desc = new FD_SchedulingRulesCount();

    /** Private constructor. */
    private FD_SchedulingRulesCount() {
        super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        // Zero rules is a valid count.
        setMinMaxVal(0, MAX_ENTRIES);
        checkInit();
    }
}
