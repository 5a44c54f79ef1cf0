/*
 * Single shared descriptor for a gain selection code; unlike most descriptors here, it derives
 * from FieldDesc rather than ByteFieldDesc and has a length of 6.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.FieldDesc;

public final 
class FD_GainSelection extends FieldDesc {
//===========================================================================

   public static final int MIN_GAIN_CODE = 0;
   public static final int MAX_GAIN_CODE = 7;

   public static final String NAME = "Gain Selection";
   public static final String MNEMONIC = "GAIN";
   public static final int LENGTH = 6;
   public static final String DESCRIPTION = "Gain Selection";
   
   private 
   FD_GainSelection() {
      super(NAME,U_number.get(),0,0,LENGTH,MNEMONIC,false);
      // Eight codes are accepted, 0 to 7 inclusive.
      setMinMaxVal(MIN_GAIN_CODE,MAX_GAIN_CODE);
      checkInit();
   }
   public static final FD_GainSelection desc = new FD_GainSelection();
   
} // end of FD_GainSelection
