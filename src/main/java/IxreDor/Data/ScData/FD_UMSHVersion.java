package IxreDor.Data.ScData;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 *  <p>UMS Housekeeping measurement format Version data field descriptor:
 *     one (1) byte</p>
 *
 *  @see General.BitField
 *  @see IxreDor.Const
 */

public final class FD_UMSHVersion extends ByteFieldDesc
{

      /**
       *  Minimum UMS Housekeeping Version
       */

    public static final int MIN_VERSION = Const.getMinUMSHVersion();

      /**
       *  Maximum UMS Housekeeping Version
       */

    public static final int MAX_VERSION = Const.getMaxUMSHVersion();

      /**
       *  Full version name
       */

    public static final String NAME = "Version";

      /**
       *  Version mnemonics
       */

    public static final String MNEMONIC = "V";

      /**
       *  Field length
       */

    public static final int LENGTH = 1;

      /**
       *  Version full description
       */

    public static final String DESCRIPTION =
                            "UMS Housekeeping measurement file format Version";

      /**
       *  Constant value of version field descriptor
       */

    public static final FD_UMSHVersion desc = new FD_UMSHVersion();

      /**
       *  Private constructor
       */

    private FD_UMSHVersion() {
        // The version range comes from Const when the class loads, so the descriptor follows
        // whatever Const reports at that moment.
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        // The range must be set before checkInit so that the check covers the limits.
        setMinMaxVal(MIN_VERSION,MAX_VERSION);
        checkInit();
    }

}
