package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Month sub-field of time: the current month of the year. [1,12].
 */
public final class FD_Month extends ByteFieldDesc
{
    /** Name of this field. */
    public static final String NAME = "Month";

    /** Mnemonic for this field. */
    public static final String MNEMONIC = "MON";

    /** Length for this field: # bytes used in message. */
    public static final int LENGTH = 2;

    /** Description of this field, used for information only. */
    public static final String DESCRIPTION = "Month of time stamp";

    /** Singleton instance of this Field Descriptor. */
    public static final FD_Month desc = new FD_Month();


    //private constructor to maintain singleton pattern
    private FD_Month()
    {

        // The field stores months as 1 to 12. GeneralTimestamp adds 1 when writing from Calendar
        // and subtracts 1 when reading back.
        super(NAME,
              U_number.get(),
              5,
              LENGTH,
              MNEMONIC,
              DESCRIPTION);

        //minimum and maximum allowed values
        setMinVal(1.0);
        setMaxVal(12.0);

        checkInit();
    }

}
