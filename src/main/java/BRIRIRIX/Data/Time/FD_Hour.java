package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Hour sub-field of time stamp: Hour of the current day [0,23].
 */
public final class FD_Hour extends ByteFieldDesc
{
    /** Name of this field. */
    public static final String NAME = "Hour";

    /** Mnemonic for this field. */
    public static final String MNEMONIC = "HR";

    /** Length for this field: # bytes used in message. */
    public static final int LENGTH = 2;

    /** Description of this field, used for information only. */
    public static final String DESCRIPTION = "Hour of time stamp";

    /** Singleton instance of this Field Descriptor. */
    public static final FD_Hour desc = new FD_Hour();


    //private constructor to maintain singleton pattern
    private FD_Hour()
    {

        // The field takes LENGTH bytes in the message and allows 0 to 23, which matches
        // Calendar.HOUR_OF_DAY as set in putTime.
        super(NAME,
              U_number.get(),
              5,
              LENGTH,
              MNEMONIC,
              DESCRIPTION);

        //minimum and maximum allowed values
        setMinVal(0.0);
        setMaxVal(23.0);

        checkInit();
    }
}
