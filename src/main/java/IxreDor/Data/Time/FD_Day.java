/*
 * Describes the two-byte day field of a Timestamp, limited to 1 through 31 whatever the month;
 * Timestamp.check then tests the day against the month and year through TimeScale.checkDay.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Day: LENGTH (2 Bytes), Day: 1, 2, .., 31
 */
public final class FD_Day extends ByteFieldDesc {
   public static final String NAME = "Day";
   public static final String MNEMONIC = "DAY";
   public static final int LENGTH = 2;
   public static final String DESCRIPTION = "Day of time stamp";
   public static final FD_Day desc = new FD_Day();

   private FD_Day() {
      super(NAME, U_number.get(), 5, LENGTH, MNEMONIC, DESCRIPTION);
      setMinVal(1.0);
      setMaxVal(31.0);
      checkInit();
   }
}
