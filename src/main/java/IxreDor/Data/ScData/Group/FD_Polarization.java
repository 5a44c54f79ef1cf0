/*
 * Single shared one-byte descriptor for polarization, stored as a code that maps to a display
 * name.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

public final 
class FD_Polarization extends ByteFieldDesc {
//===========================================================================

   public static final String NAME = "Polarization";
   public static final String MNEMONIC = "POL";
   public static final int LENGTH = 1;
   public static final String DESCRIPTION = "Polarization";
   
   /**
    * Only codes 1 and 2 are listed, paired by position with ordinary and extraordinary, so the two
    * arrays change together.
    */
   private static 
   final long[] CODES = {1, 2};
   private static
   final String[] NAMES = {"ordinary", "extraordinary"};

   private 
   FD_Polarization() {
      super(NAME,U_code.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
      setCodesNames(CODES,NAMES);
      checkInit();
   }
   public static final FD_Polarization desc = new FD_Polarization();

} // end of FD_Polarization
