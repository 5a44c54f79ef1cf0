/*
 * Abstract byte-field descriptor for a zero-based group index. Its size and bounds follow from the
 * measurement-wide group maximum that Const supplies, and concrete subclasses give it their own
 * name, mnemonic and description.
 */
package IxreDor.Data.ScData.GHeader;

import General.Quantities.U_number;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public abstract
class FD_FirstGroupIndex extends ByteFieldDesc {
//===========================================================================

   private static final long MAX_NUMBER_OF_GROUPS_IN_MEASUREMENT =
         Const.getMaxNumberOfGroupsInMeasurement();
         
   /**
    * One byte more than the integer quotient of getMaxBitNumber by 8: a result of 7 gives 1 byte,
    * and 8 or 15 gives 2.
    */
   public static final int LENGTH =
      (Util.getMaxBitNumber(MAX_NUMBER_OF_GROUPS_IN_MEASUREMENT)/8) + 1;
   
   protected 
   FD_FirstGroupIndex(String name, String mnemonic, String desc) {
      super(name,U_number.get(),0,LENGTH,mnemonic,desc);
      // Zero-based, so a maximum of 100 groups allows indices 0 to 99.
      setMinMaxVal(0L,MAX_NUMBER_OF_GROUPS_IN_MEASUREMENT-1);
      checkInit();
   }

} // end of FD_FirstGroupIndex
