package IxreDor.Data.ScData;

import General.FileRW;

import IxreDor.Data.ScData.Group.GeneralDataGroup;

/**
 * Writer of a measurement into a file of one format: it is initialized with the first data
 * group, gets the groups one by one and is finalized at the end of the measurement.
 */
public abstract class AbstractMeasurementWriter {

    /**
     * Starts a measurement in the file.
     * @return false on error
     */
    public abstract boolean initialize(GeneralDataGroup data, FileRW fileRW);

    /** @return false on error */
    public abstract boolean add(GeneralDataGroup data);

    /** Ends the measurement. @return false on error */
    public abstract boolean finalizeData();

    /** @return true if the measurement written is complete */
    public abstract boolean isCompleted();

    /** @return length in bytes of the measurement written */
    public abstract long getLengthOfmeasurement();

    /** @return true if the measurement may go into the UMS day file; false unless overridden */
    public boolean isMergeableToUMSDayfile() {
        // Default keeps every format out of the UMS day file; a format opts in by overriding.
        return false;
    }
}
