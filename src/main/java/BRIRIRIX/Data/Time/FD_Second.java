package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Second sub-field of time stamp: the second of the current minute [0,59].
 */
public final class FD_Second extends ByteFieldDesc
{
    /** Name of this field. */
    public static final String NAME = "Second";

    /** Mnemonic for this field. */
    public static final String MNEMONIC = "SEC";

    /** Length for this field: # bytes used in message. */
    public static final int LENGTH = 2;

    /** Description of this field, used for information only. */
    public static final String DESCRIPTION = "Second of time stamp";

    /** Singleton instance of this Field Descriptor. */
    public static final FD_Second desc = new FD_Second();


    //private constructor to maintain singleton pattern
    private FD_Second()
    {

        // The field takes LENGTH bytes in the message and allows 0 to 59, so a leap second of 60
        // is rejected.
        super(NAME,
              U_number.get(),
              5,
              LENGTH,
              MNEMONIC,
              DESCRIPTION);

        //minimum and maximum allowed values
        setMinVal(0.0);
        setMaxVal(59.0);

        checkInit();
    }
}
