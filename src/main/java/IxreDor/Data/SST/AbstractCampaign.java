package IxreDor.Data.SST;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.FD_ScheduleNumber;
import IxreDor.Data.FieldStruct;

/**
 * Campaign: a schedule to run from a start time to an end time. The application gives the fields;
 * a campaign of schedule number 0 is empty.
 */
public abstract class AbstractCampaign extends FieldStruct {
    public static final String MNEMONIC = "CAMPAIGN";
    public static final String NAME = "Campaign";

    public AbstractCampaign() {
        super(MNEMONIC, NAME);
        // Called from the constructor, so field initializers of the subclass have not run yet when
        // setFields runs.
        setFields();
        calcOffset();
    }

    /**
     * @throws IllegalDataFieldException a value is illegal
     */
    public AbstractCampaign(int scheduleNumber, long startTime_ms, long endTime_ms)
        throws IllegalDataFieldException {
        this();
        putScheduleNumber(scheduleNumber);
        putStartTime_ms(startTime_ms);
        putEndTime_ms(endTime_ms);
        // The three values are checked together only after all are put; any error aborts the
        // construction.
        String errMsg = check();
        if (errMsg != null) throw new IllegalDataFieldException(errMsg);
        // Offsets computed again now that the values are in.
        calcOffset();
    }

    /** Adds the fields of the campaign */
    public abstract void setFields();

    public abstract long getStartTime_ms();
    public abstract TimeScale getStartTime();
    public abstract long getEndTime_ms();
    public abstract TimeScale getEndTime();
    public abstract void putStartTime_ms(long startTime_ms);
    public abstract void putEndTime_ms(long endTime_ms);

    public int getScheduleNumber() {
        return (int) longValue(FD_ScheduleNumber.MNEMONIC);
    }

    public void putScheduleNumber(int scheduleNumber) {
        put(FD_ScheduleNumber.MNEMONIC, scheduleNumber);
    }

    public boolean isEmpty() {
        // Schedule number 0 marks an empty campaign, whatever its times.
        return getScheduleNumber() == 0;
    }
}
