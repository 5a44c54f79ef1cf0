package BRIRIRIX.Data.SST;

import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Data.FD_ScheduleNumber;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.SST.AbstractSST;

/**
 * Scheduled start time (SST): the schedule to be started and the time to start it.
 */
public class SST extends AbstractSST {

    /** Empty SST used to report the lengths */
    private static SST sst = new SST();

    /**
     * Default constructor
     */
    public SST() {}

    /**
     * Creates SST for the given schedule number and start time.
     * @param scheduleNumber schedule number
     * @param startTime start time
     * @throws IllegalDataFieldException if a value does not fit its field
     */
    public SST(int scheduleNumber, TimeScale startTime) throws IllegalDataFieldException {
        putScheduleNumber(scheduleNumber);
        // The key "S_TIME" must match StartTime.MNEMONIC, or the field is not found.
        put("S_TIME", new StartTime(startTime));
        // Both values are checked together; a failure throws before calcOffset runs.
        String errMsg = check();
        if (errMsg != null) throw new IllegalDataFieldException(errMsg);
        calcOffset();
    }

    /**
     * Creates the fields of the SST: schedule number, then start time.
     */
    public void setFields() {
        // Schedule number comes before start time; this order is the field layout.
        add(new F_ScheduleNumber());
        add(new StartTime());
    }

    public static int getMinLength() {
        // Read from the shared empty SST, so every call reports the same layout lengths.
        return sst.getMinWholeBytesLength();
    }

    public static int getMaxLength() {
        return sst.getMaxWholeBytesLength();
    }

    /**
     * @return schedule number
     */
    public int getScheduleNumber() {
        return (int) longValue(FD_ScheduleNumber.MNEMONIC);
    }

    /**
     * @return start time
     */
    public TimeScale getStartTime() {
        // The cast holds because the S_TIME field is always a StartTime here.
        return ((StartTime) getProField("S_TIME")).getTimeScale();
    }

    /**
     * Sets schedule number field.
     * @param scheduleNumber schedule number
     */
    public void putScheduleNumber(int scheduleNumber) {
        put(FD_ScheduleNumber.MNEMONIC, scheduleNumber);
    }

    /**
     * Sets start time field; a time that does not fit is reported and leaves the field as it is.
     * @param startTime start time
     */
    public void putStartTime(TimeScale startTime) {
        try {
            // A new StartTime replaces the old one only if its constructor succeeds.
            put("S_TIME", new StartTime(startTime));
        } catch (IllegalDataFieldException e) {
            Util.showError("SST.putStartTime(): " + e.toString());
        }
    }

    /**
     * @return empty SST: schedule number 0 at time 0.
     */
    public static SST getEmptySST() {
        try {
            // A failure here means the fields cannot hold zero, so it is thrown unchecked and
            // callers need no handler.
            return new SST(0, new TimeScale(0L));
        } catch (IllegalDataFieldException e) {
            throw new RuntimeException("SST.getEmptySST: " + e.toString());
        }
    }
}
