package IxreDor.Data.ScData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 *  <p>Measurement Number of Gaps data field descriptor: one (1) byte</p>
 *
 *  @see General.BitField
 */

public final class FD_MeasNumberOfGaps extends ByteFieldDesc
{
      /**
       *  Full measurement number of gaps name
       */

    public static final String NAME = "Number of Gaps in Measurement";

      /**
       *  Measurement number of gaps mnemonics
       */

    public static final String MNEMONIC = "M_N_GAPS";

      /**
       *  Field length
       */

    public static final int LENGTH = 1;

      /**
       *  Measurement number of gaps full description
       */

    public static final String DESCRIPTION =
                            "Number of Gaps in Measurement, 0 - 255, 255 means " +
                                "255 or more";

      /**
       *  Constant value of Measurement number of Gaps field descriptor
       */

    public static final FD_MeasNumberOfGaps desc =
                                                new FD_MeasNumberOfGaps();

      /**
       *  Private constructor
       */

    private FD_MeasNumberOfGaps() {
        // One byte holds 0 to 255, so any count of 255 or above is stored as 255; readers must
        // treat 255 as a lower bound, not an exact count.
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        // Called last so the check sees the finished descriptor.
        checkInit();
    }

}
