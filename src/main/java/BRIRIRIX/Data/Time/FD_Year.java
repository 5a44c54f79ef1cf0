package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Year subfield of the time stamp: the fully specified current year (4-digit).
 */
public final class FD_Year extends ByteFieldDesc
{
    /** Name of this field. */
    public static final String NAME = "Year";

    /** Mnemonic for this field. */
    public static final String MNEMONIC = "YR";

    /** Length for this field: # bytes used in message. */
    public static final int LENGTH = 4;

    /** Description of this field, used for information only. */
    public static final String DESCRIPTION = "Year of time stamp";

    /** Singleton instance of this Field Descriptor. */
    public static final FD_Year desc = new FD_Year();


    //private constructor to maintain singleton pattern
    private FD_Year()
    {
        // The field takes four bytes in the message and allows years 0 to 9999.
        super(NAME,
              U_number.get(),
              5,
              LENGTH,
              MNEMONIC,
              DESCRIPTION);

        //minimum and maximum allowed values
        setMinVal(0.0);
        setMaxVal(9999.0);

        checkInit();
    }
}
