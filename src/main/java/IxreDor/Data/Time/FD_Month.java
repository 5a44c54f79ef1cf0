/*
 * Describes the two-byte month field of a Timestamp as 1 through 12; putTimeScale adds 1 to the
 * calendar's zero-based MONTH and getTimeScale subtracts it, so March is stored as 3.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Month: LENGTH (2 Byte), Month: 1, 2, .., 12
 */
public final class FD_Month extends ByteFieldDesc {
   public static final String NAME = "Month";
   public static final String MNEMONIC = "MON";
   public static final int LENGTH = 2;
   public static final String DESCRIPTION = "Month of time stamp";
   public static final FD_Month desc = new FD_Month();

   private FD_Month() {
      super(NAME, U_number.get(), 5, LENGTH, MNEMONIC, DESCRIPTION);
      setMinVal(1.0);
      setMaxVal(12.0);
      checkInit();
   }
}
