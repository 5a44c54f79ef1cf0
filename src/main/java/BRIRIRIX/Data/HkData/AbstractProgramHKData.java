package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.HKHeader;

import General.TimeScale;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.FD_ProgramNumber;
import IxreDor.Data.FD_ScheduleNumber;
import IxreDor.Data.F_ProgramNumber;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.HkData.AbstractHKData;

/**
 * Housekeeping data of a program run (BIT, tracker calibration): housekeeping header, schedule
 * and program numbers, then the operation and its data, which the subclass adds.
 */
public abstract class AbstractProgramHKData extends AbstractHKData {

    protected AbstractProgramHKData(String mnemonic, String name) {
        super(mnemonic, name);
        // An override of setFields runs here, before the subclass's own field initializers, so it
        // must not rely on its instance fields.
        setFields();
        calcOffset();
    }

    /**
     * Fields are added in their order in the data; overrides call this first, then add theirs.
     */
    protected void setFields() {
        add(new HKHeader());
        add(new F_ScheduleNumber());
        add(new F_ProgramNumber());
    }

    public HKHeader getHKHeader() {
        return (HKHeader) getProField(HKHeader.MNEMONIC);
    }

    public TimeScale getStartTime() {
        return getHKHeader().getTime();
    }

    public int getSchedNumber() {
        return (int) longValue(FD_ScheduleNumber.MNEMONIC);
    }

    public int getProgNumber() {
        return (int) longValue(FD_ProgramNumber.MNEMONIC);
    }

    /** @return the operation, which is the program of this data */
    public AbstractProgram getProgram() {
        return getOperation();
    }
}
