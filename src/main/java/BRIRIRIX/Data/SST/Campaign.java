package BRIRIRIX.Data.SST;

import General.C;
import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.SST.AbstractCampaign;

/**
 * This class describes SC Campaign.
 */

public class Campaign extends AbstractCampaign {

    /**
     * Default constructor
     */
    public Campaign() {}

    /**
     * Creates Campaign from start and end times for given schedule number.
     * @param scheduleNumber schedule number
     * @param startTime_ms start time, ms
     * @param endTime_ms end time, ms
     * @throws IllegalDataFieldException if construction fails. 
     */
    public Campaign (int scheduleNumber, long startTime_ms, long endTime_ms)
        throws IllegalDataFieldException {
        
        super (scheduleNumber, startTime_ms, endTime_ms);
    }

    /**
     * Creates basic fields for this profile.
     * These fields describe every item under this profile.
     */
    @Override
    public void setFields() {        
        // Field order here sets the profile layout. getStartTime and getEndTime cast whatever is
        // stored under S_TIME and E_TIME to StartTime and EndTime, so they depend on these fields.
        add (new F_ScheduleNumber());
        add (new StartTime());
        add (new EndTime());
    }
    
    /**
     * @return start time of campaign
     */
    @Override
    public long getStartTime_ms() {
        return getStartTime().getTimeInMilliSeconds();
    }
    
    /**
     * @return start time of campaign
     */
    @Override
    public TimeScale getStartTime() {
        return ((StartTime)getProField("S_TIME")).getTimeScale();
    }
    
    /**
     * @return end time of campaign
     */
    @Override
    public long getEndTime_ms() {
        return getEndTime().getTimeInMilliSeconds();
    }
    
    /**
     * @return end time of campaign
     */
    @Override
    public TimeScale getEndTime() {
        return ((EndTime)getProField("E_TIME")).getTimeScale();
    }
    
    /**
     * Sets start time field.
     * @param startTime_ms start time, ms
     */
    @Override
    public void putStartTime_ms(long startTime_ms) {
        TimeScale startTime = new TimeScale(startTime_ms);
        try {
            // A rejected value is only reported through Util.showError and not thrown, so the
            // caller gets no sign that the put failed.
            put("S_TIME", new StartTime(startTime));
        } catch (IllegalDataFieldException e) {
            Util.showError("Campaign.putStartTime(): " + e.toString());
        }                  
    }
    
    /**
     * Sets end time field.
     * @param endTime_ms end time, ms
     */
    @Override
    public void putEndTime_ms(long endTime_ms) {
        TimeScale endTime = new TimeScale(endTime_ms);
        try {
            put("E_TIME", new EndTime(endTime));
        } catch (IllegalDataFieldException e) {
            Util.showError("Campaign.putEndTime(): " + e.toString());
        }        
    }
    
    /**
     * Checks if all fields of the profile are filled correct. Errors descriptions are concatenated in the result
     * string.
     * @return null if no errors, otherwise - string describing errors.
     */
    @Override
    public String check() {
        
        String errMsg = super.check();
        // Errors from the base check are returned as they are, without the time check and without
        // the name suffix.
        if (errMsg != null) return errMsg; 
        
        // The order check is skipped for an empty profile. Equal times fail, so start 1000 ms with
        // end 1000 ms is an error.
        if (!isEmpty()) {
            if (getEndTime_ms() <= getStartTime_ms()) {
                errMsg = "End Time is not greater than Start Time";
            }
        }
        // The profile name goes on its own line after the message.
        if (errMsg != null) errMsg += C.EOL + getName();    
        
        return errMsg;
    }
    
    /**
     * @return empty Campaign.
     */
    public static Campaign getEmptyCampaign() {
        Campaign emptyCampaign = null;
        try {
            // An end of 1 ms after a start of 0 keeps the end strictly greater than the start.
            emptyCampaign = new Campaign(0, 0L, 1L);
        } catch (Exception e) {
            // The checked exception is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException("Campaign.getEmptyCampaign: " + e.toString());
        }
        return emptyCampaign; 
    }

}
