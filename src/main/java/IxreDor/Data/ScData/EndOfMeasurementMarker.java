package IxreDor.Data.ScData;

/**
 * Marks the end of a measurement in the science data stream.
 */
public class EndOfMeasurementMarker extends AbstractDataGroup {

    /**
     * Lets processing steps recognize the marker and pass it on, as DeSpiker does.
     */
    @Override
    public boolean isEndOfMeasurementMarker() {
        return true;
    }
}
