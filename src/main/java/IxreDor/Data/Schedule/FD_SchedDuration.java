/*
 * Describes the schedule-duration field as one shared descriptor: a four-byte millisecond value
 * with a floor of zero, built once through the private constructor.
 */
package IxreDor.Data.Schedule;

import General.Quantities.U_ms;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * Schedule Duration: LENGTH (4 Bytes): Duration of schedule in milliseconds
 */
public final class FD_SchedDuration extends ByteFieldDesc {
   public static final String NAME = "Duration";
   public static final String MNEMONIC = "DUR";
   /**
    * This is not a compile-time constant, so it must stay declared above desc; otherwise the
    * constructor would read null.
    */
   public static final Units<?> UNITS = U_ms.get();
   public static final int LENGTH = 4;
   public static final String DESCRIPTION = "Schedule duration in milliseconds";
   public static final FD_SchedDuration desc = new FD_SchedDuration();
   
   private FD_SchedDuration() {
      super(NAME, UNITS, 1, LENGTH, MNEMONIC, DESCRIPTION);
      setMinVal(0.0);
      checkInit();
   }

}
