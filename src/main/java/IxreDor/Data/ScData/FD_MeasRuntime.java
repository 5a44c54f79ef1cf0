package IxreDor.Data.ScData;

import General.Quantities.U_ms;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 *  <p>Measurement Run Time data field descriptor: four (4) bytes</p>
 *
 *  @see General.BitField
 */

public final class FD_MeasRuntime extends ByteFieldDesc
{

      /**
       *  Measurement run time units. <b>Do not change this units to another
       *  one without corresponding changing of this field output and input
       *  formats!</b>
       */

    public static final Units<?> UNITS = U_ms.get();

      /**
       *  Full measurement run time name
       */

    public static final String NAME = "Measurement Run Time";

      /**
       *  Measurement run time mnemonics
       */

    public static final String MNEMONIC = "M_RUNTIME";

      /**
       *  Field length
       */

    public static final int LENGTH = 4;

      /**
       *  Measurement run time full description
       */

    public static final String DESCRIPTION =
                            "Measurement Run Time, in " + UNITS.getNameSq();

      /**
       *  Constant value of Measurement Run Time field descriptor
       */

    public static final FD_MeasRuntime desc =
                                                new FD_MeasRuntime();

      /**
       *  Private constructor
       */

    private FD_MeasRuntime() {
        // Stored in milliseconds over four bytes; the units constant is built into the
        // description, so changing it also changes what readers expect the number to mean.
        super(NAME,UNITS,0,LENGTH,MNEMONIC,DESCRIPTION);
        // Called after the super constructor so the check sees the finished descriptor.
        checkInit();
    }

}
