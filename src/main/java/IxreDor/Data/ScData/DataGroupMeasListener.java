/*
 * Callback interface for being told that a data group was added to a measurement.
 */
package IxreDor.Data.ScData;

import java.util.EventListener;

/**
 * Listener of {@link DataGroupMeasEvent}.
 */
public interface DataGroupMeasListener extends EventListener {
    /**
     * The event's source is the measurement, and getDataGroup returns the added group.
     */
    void dataGroupAdded(DataGroupMeasEvent e);
}
