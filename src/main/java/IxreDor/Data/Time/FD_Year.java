/*
 * Describes the four-byte year field of a Timestamp, 0 through 9999; it is added first in
 * Timestamp.setFields, and with the six shorter fields it gives a Timestamp.LENGTH of 17.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Year: LENGTH (4 Bytes), Year: 0, 1, 2, .. 9999
 */
public final class FD_Year extends ByteFieldDesc {
   public static final String NAME = "Year";
   public static final String MNEMONIC = "YR";
   public static final int LENGTH = 4;
   public static final String DESCRIPTION = "Year of time stamp";
   public static final FD_Year desc = new FD_Year();

   private FD_Year() {
      super(NAME, U_number.get(), 5, LENGTH, MNEMONIC, DESCRIPTION);
      setMinVal(0.0);
      setMaxVal(9999.0);
      checkInit();
   }
}
