package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Minute sub-field of time stamp: minute of the current hour [0,59].
 */
public final class FD_Minute extends ByteFieldDesc
{
    /** Name of this field. */
    public static final String NAME = "Minute";

    /** Mnemonic for this field. */
    public static final String MNEMONIC = "MIN";

    /** Length for this field: # bytes used in message. */
    public static final int LENGTH = 2;

    /** Description of this field, used for information only. */
    public static final String DESCRIPTION = "Minute of time stamp";

    /** Singleton instance of this Field Descriptor. */
    public static final FD_Minute desc = new FD_Minute();


    //private constructor to maintain singleton pattern
    private FD_Minute()
    {

        // The field takes LENGTH bytes in the message and allows 0 to 59. checkInit validates the
        // descriptor after its limits are set.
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
