package IxreDor.Data.SST;

import java.io.Serializable;

/**
 * Parameters of {@link SchedulingRules}, the form in which they are serialized.
 */
public class SchedulingRulesPar implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Parallel arrays: schedule number i goes with condition i.
     */
    public int[] scheduleNumbers = new int[0];
    public String[] conditions = new String[0];
}
