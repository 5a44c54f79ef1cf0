/*
 * Describes the three-byte millisecond field of a Timestamp, 0 through 999; it is the last of the
 * seven fields added, and its LENGTH brings Timestamp.LENGTH to 17 bytes.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Milliseconds: LENGTH (3 Bytes), Millisecond: 0, 1, 2, .. 999
 */
public final class FD_Millisec extends ByteFieldDesc {
   public static final String NAME = "Millisecond";
   public static final String MNEMONIC = "MS";
   public static final int LENGTH = 3;
   public static final String DESCRIPTION = "Milliseconds of time stamp";
   public static final FD_Millisec desc = new FD_Millisec();

   private FD_Millisec() {
      super(NAME, U_number.get(), 5, LENGTH, MNEMONIC, DESCRIPTION);
      setMinVal(0.0);
      setMaxVal(999.0);
      checkInit();
   }
}
