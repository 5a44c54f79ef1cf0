/*
 * Single shared descriptor for the count of databins in a packet's last group, sized and bounded
 * by the per-packet databin maximum taken from Const.
 */
package IxreDor.Data.ScData.GHeader;

import General.Quantities.U_number;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public final
class FD_NumberOfDatabinsInLastGroup extends ByteFieldDesc {
//===========================================================================

   private static final long MAX_NUMBER_OF_DATABINS_IN_PACKET =
         Const.getMaxNumberOfDatabinsInPacket();
         
   public static final String NAME = "Number of Databins";
   public static final String MNEMONIC = "N_DATABINS";
   
   public static final int LENGTH =
      (Util.getMaxBitNumber(MAX_NUMBER_OF_DATABINS_IN_PACKET)/8) + 1;
   
   public static final String DESCRIPTION =
      "Number of databins in the last group in packet";

   private 
   FD_NumberOfDatabinsInLastGroup() {
      super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
      // At least one databin, and up to the packet maximum inclusive.
      setMinMaxVal(1L,MAX_NUMBER_OF_DATABINS_IN_PACKET);
      checkInit();
   }
   /**
    * Must stay declared below the other statics: the maximum is a method result assigned in
    * textual order, so an earlier desc would run the constructor while it and LENGTH are still 0.
    */
   public static final FD_NumberOfDatabinsInLastGroup desc = 
        new FD_NumberOfDatabinsInLastGroup();
        
} // end of FD_NumberOfDatabinsInLastGroup
