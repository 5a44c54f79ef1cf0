/*
 * Describes the two-byte minute field of a Timestamp, 0 through 59, taken from and restored to the
 * calendar's MINUTE field by putTimeScale and getTimeScale.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Minute: LENGTH (2 Bytes), Minute: 0, 1, 2, .. 59
 */
public final class FD_Minute extends ByteFieldDesc {
   public static final String NAME = "Minute";
   public static final String MNEMONIC = "MIN";
   public static final int LENGTH = 2;
   public static final String DESCRIPTION = "Minute of time stamp";
   public static final FD_Minute desc = new FD_Minute();

   private FD_Minute() {
      super(NAME, U_number.get(), 5, LENGTH, MNEMONIC, DESCRIPTION);
      setMinVal(0.0);
      setMaxVal(59.0);
      checkInit();
   }
}
