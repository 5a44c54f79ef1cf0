package IxreDor.Data.SST;

import General.TimeScale;

import IxreDor.Data.FieldStruct;

/**
 * Scheduled start time (SST) of a schedule. The application gives the fields; an SST of
 * schedule number 0 is empty.
 */
public abstract class AbstractSST extends FieldStruct {
    public static final String MNEMONIC = "SST";
    public static final String NAME = "SST";

    public AbstractSST() {
        super(MNEMONIC, NAME);
        // Called from the constructor, so field initializers of the subclass have not run yet.
        setFields();
        calcOffset();
    }

    /** Adds the fields of the SST */
    public abstract void setFields();

    public abstract int getScheduleNumber();

    public abstract void putScheduleNumber(int scheduleNumber);

    public abstract TimeScale getStartTime();

    public abstract void putStartTime(TimeScale startTime);

    public boolean isEmpty() {
        // Schedule number 0 marks an empty SST.
        return getScheduleNumber() == 0;
    }
}
