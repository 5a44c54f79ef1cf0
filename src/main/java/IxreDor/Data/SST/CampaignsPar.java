package IxreDor.Data.SST;

import java.io.Serializable;

/**
 * Parameters of {@link Campaigns}, the form in which they are serialized.
 */
public class CampaignsPar implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Parallel arrays: index i of each array describes one campaign.
     */
    public int[] scheduleNumbers = new int[0];
    public long[] startTimes_ms = new long[0];
    public long[] endTimes_ms = new long[0];
}
