package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.Const;

/**
* Schedule Number Field.
*/
public final class FD_ScheduleNumber extends ByteFieldDesc {
    /** Field name: <code>*Schedule Number*</code> */
    public static final String NAME = "Schedule Number";
    /** Field mnemonic: <code>*SN*</code> */
    public static final String MNEMONIC = "SN";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Description: <code>*Schedule Number*</code> */
    public static final String DESCRIPTION = "Schedule Number";

    /** Static instance of {@link FD_ScheduleNumber} descriptor */
    public static final FD_ScheduleNumber desc =
        new FD_ScheduleNumber();

    /**
     * The upper bound comes from Const.getMaxNumberOfSchedules() and is read once, when desc is
     * built at class load.
     */
    private FD_ScheduleNumber() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        setMaxVal(Const.getMaxNumberOfSchedules());
        checkInit();
    }
}
