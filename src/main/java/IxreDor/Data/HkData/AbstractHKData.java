package IxreDor.Data.HkData;

import General.TimeScale;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.FieldStruct;

/**
 * Housekeeping data of a measurement (built-in test, calibration, ...): who produced it, when,
 * and by which program.
 */
public abstract class AbstractHKData extends FieldStruct {

    /**
     * The mnemonic and name are handed to FieldStruct unchanged.
     */
    public AbstractHKData(String mnemonic, String name) {
        super(mnemonic, name);
    }

    /** @return start time of the measurement */
    public abstract TimeScale getStartTime();

    /** @return unique code of the station */
    public abstract int getStationID();

    /**
     * Sets the value that getStationID returns.
     */
    public abstract void setStationID(int stationID);

    public abstract int getSchedNumber();

    public abstract int getProgNumber();

    /** @return program of the measurement, or <code>null</code> if it has none */
    public abstract AbstractProgram getProgram();

    /** @return operation of the program */
    public abstract AbstractProgram getOperation();
}
