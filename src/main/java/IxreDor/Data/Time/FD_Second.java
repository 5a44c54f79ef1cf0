/*
 * Describes the two-byte second field of a Timestamp, 0 through 59, so a value of 60 lies outside
 * the range; getTimeScale passes the stored value straight to the TimeScale constructor.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Second: LENGTH (2 Bytes), Second: 0, 1, 2, .. 59
 */
public final class FD_Second extends ByteFieldDesc {
   public static final String NAME = "Second";
   public static final String MNEMONIC = "SEC";
   public static final int LENGTH = 2;
   public static final String DESCRIPTION = "Second of time stamp";
   public static final FD_Second desc = new FD_Second();

   private FD_Second() {
      super(NAME, U_number.get(), 5, LENGTH, MNEMONIC, DESCRIPTION);
      setMinVal(0.0);
      setMaxVal(59.0);
      checkInit();
   }
}
