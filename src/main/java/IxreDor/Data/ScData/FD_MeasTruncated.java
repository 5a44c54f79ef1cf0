package IxreDor.Data.ScData;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 *  <p>Measurement Truncated data field descriptor: one (1) byte</p>
 *
 *  @see General.BitField
 */

public final class FD_MeasTruncated extends ByteFieldDesc
{

      /**
       *  Value of "Not truncated measurement" code of truncated measurements
       */

    public static final int NOT_TRUNCATED = 0;

      /**
       *  Value of "Truncated measurement" code of truncated measurements
       */

    public static final int TRUNCATED = 1;

      /**
       *  Full measurement truncated name
       */

    public static final String NAME = "Measurement Truncated";

      /**
       *  Measurement truncated mnemonics
       */

    public static final String MNEMONIC = "M_TRUNC";

      /**
       *  Field length
       */

    public static final int LENGTH = 1;

      /**
       *  Measurement truncated full description
       */

    public static final String DESCRIPTION =
                                    "Measurement Truncated Flag:" + C.EOL +
                                    "  " + NOT_TRUNCATED + " - not truncated"
                                      + "  " +
                                    TRUNCATED + " - truncated";

      /**
       *  Constant value of Measurement Truncated field descriptor
       */

    public static final FD_MeasTruncated desc =
                                                new FD_MeasTruncated();

      /**
       *  Private constructor
       */

    private FD_MeasTruncated() {
        // Only the codes 0 and 1 are given names; both must match the integers used in the
        // description text.
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        // The code array and the name array are matched by index, so they must stay the same
        // length and in the same order.
        setCodesNames(new int [] {NOT_TRUNCATED,TRUNCATED},
                      new String [] {"not truncated","truncated"});
        // Called after the codes are set so the check covers them.
        checkInit();
    }

}
