package IxreDor.Data.ScData;

import IxreDor.Data.ScData.Group.GeneralDataGroup;

import java.util.EventObject;

/**
 * A data group has been added to a measurement; the source is the measurement.
 */
public class DataGroupMeasEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so a deserialized event returns null for the group.
     */
    private final transient GeneralDataGroup dataGroup;

    public DataGroupMeasEvent(DataGroupMeasurement source, GeneralDataGroup dataGroup) {
        super(source);
        this.dataGroup = dataGroup;
    }

    public GeneralDataGroup getDataGroup() { return dataGroup; }
}
