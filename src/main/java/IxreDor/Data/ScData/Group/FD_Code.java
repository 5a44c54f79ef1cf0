/*
 * Single shared one-byte descriptor for a chip code field, whose numeric values are mapped to
 * display names.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

public final 
class FD_Code extends ByteFieldDesc {
//===========================================================================

   public static final String NAME = "ChipCode";
   public static final String MNEMONIC = "CODE";
   public static final int LENGTH = 1;
   public static final String DESCRIPTION = "Chip Code";
   
   /**
    * Parallel to names: -1 sits beside "undefined", and codes 1 to 4 sit beside their own digits,
    * so the two arrays must change together.
    */
   private static 
   final long[] codes = {
                            -1,
                            1, 2, 3, 4
                        };
   private static
   final String[] names = {"undefined", "1", "2", "3", "4"};

        
   private 
   FD_Code() {
      super(NAME,U_code.get(),1,LENGTH,MNEMONIC,DESCRIPTION);
      setCodesNames(codes,names);
      checkInit();
   }
   public static final FD_Code desc = new FD_Code();
   
} // end of FD_Code
