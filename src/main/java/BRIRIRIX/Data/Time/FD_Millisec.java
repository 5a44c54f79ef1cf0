package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Millisecond sub-field of time stamp: milliseconds of the current second [0,999].
 */
public final class FD_Millisec extends ByteFieldDesc
{
    /** Name of this field. */
    public static final String NAME = "Millisecond";

    /** Mnemonic for this field. */
    public static final String MNEMONIC = "MS";

    /** Length for this field: # bytes used in message. */
    public static final int LENGTH = 3;

    /** Description of this field, used for information only. */
    public static final String DESCRIPTION = "Milliseconds of time stamp";

    /** Singleton instance of this Field Descriptor. */
    public static final FD_Millisec desc = new FD_Millisec();

    //private constructor to maintain singleton pattern
    private FD_Millisec()
    {
        // The field takes three bytes in the message because millisecond values reach 999, which
        // matches Calendar.MILLISECOND.
        super(NAME,
              U_number.get(),
              5,
              LENGTH,
              MNEMONIC,
              DESCRIPTION);

        //minimum and maximum allowed values
        setMinVal(0.0);
        setMaxVal(999.0);

        checkInit();
    }
}
