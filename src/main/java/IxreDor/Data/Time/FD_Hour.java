/*
 * Describes the two-byte hour field of a Timestamp, 0 through 23, filled from the calendar's
 * HOUR_OF_DAY in Timestamp.putTimeScale, so no 12-hour AM/PM form is stored.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Hour: LENGTH (2 Byte), Hour: 0, 1, 2, .. 23
 */
public final class FD_Hour extends ByteFieldDesc {
   public static final String NAME = "Hour";
   public static final String MNEMONIC = "HR";
   public static final int LENGTH = 2;
   public static final String DESCRIPTION = "Hour of time stamp";
   public static final FD_Hour desc = new FD_Hour();

   private FD_Hour() {
      super(NAME, U_number.get(), 5, LENGTH, MNEMONIC, DESCRIPTION);
      setMinVal(0.0);
      setMaxVal(23.0);
      checkInit();
   }
}
