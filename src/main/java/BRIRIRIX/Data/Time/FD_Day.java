package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Day sub-field of time stamp - Day of the current month [1,31].
 */
public final class FD_Day extends ByteFieldDesc
{
    /** Name of this field. */
    public static final String NAME = "Day";

    /** Mnemonic for this field. */
    public static final String MNEMONIC = "DAY";

    /** Length for this field: # bytes used in message. */
    public static final int LENGTH = 2;

    /** Description of this field. */
    public static final String DESCRIPTION = "Day of time stamp";

    /** Singleton instance of this Field Descriptor. */
    public static final FD_Day desc = new FD_Day();


    //private constructor to maintain singleton pattern
    private FD_Day()
    {
        // The field takes LENGTH bytes in the message, and the value stays within 1 to 31 here.
        // The check against the month is done in GeneralTimestamp.check.
        super(NAME,
              U_number.get(),
              5,
              LENGTH,
              MNEMONIC,
              DESCRIPTION);

        //minimum and maximum allowed values
        setMinVal(1.0);
        setMaxVal(31.0);

        checkInit();
    }
}
