/*
 * Single shared descriptor for the serial number of the first databin in a packet's first group;
 * its width and bounds come from the per-group databin maximum in Const.
 */
package IxreDor.Data.ScData.GHeader;

import General.Quantities.U_number;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public final 
class FD_SerNumOf1stDatabin extends ByteFieldDesc {
//===========================================================================
   
   private static final long MAX_NUMBER_OF_DATABINS_IN_GROUP =
         Const.getMaxNumberOfDatabinsInGroup();

   public static final String NAME = "Serial Number of Databin";
   public static final String MNEMONIC = "SER_NUM_DATABIN";
   
   public static final int LENGTH =
      (Util.getMaxBitNumber(MAX_NUMBER_OF_DATABINS_IN_GROUP)/8) + 1;
   
   public static final String DESCRIPTION = 
      "Serial Number of the first Databin within the first Group of Packet";
   
   private 
   FD_SerNumOf1stDatabin() {
      super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
      // Serial numbers are one-based: with a group maximum of 64 the accepted values run from 1 to
      // 64.
      setMinMaxVal(1L,MAX_NUMBER_OF_DATABINS_IN_GROUP);
      checkInit();
   }
   /**
    * Kept after the static fields it depends on, since those are initialized in declaration order
    * when the class loads.
    */
   public static final FD_SerNumOf1stDatabin desc = new FD_SerNumOf1stDatabin();

} // end of FD_SerNumOf1stDatabin
