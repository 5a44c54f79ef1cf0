package IxreDor.Data.SST;

import java.io.Serializable;

/**
 * Parameters of a {@link MetaScheduleEntry}, the form in which an entry is serialized.
 */
public class MetaScheduleEntryPar implements Serializable {
    private static final long serialVersionUID = 1L;

    public int schedNumber;
    /**
     * Milliseconds, like the meta-schedule entry length field.
     */
    public long length_ms;
    public int sstExtNumber;
}
