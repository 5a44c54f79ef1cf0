/*
 * Single shared descriptor for a packet's serial number within a sequence, sized and bounded by
 * the per-sequence packet maximum obtained from Const.
 */
package IxreDor.Data.ScData.GHeader;

import General.Quantities.U_number;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public final
class FD_SerNumOfPacket extends ByteFieldDesc {
//===========================================================================

   private static final long MAX_NUMBER_OF_PACKETS_IN_SEQUENCE =
         Const.getMaxNumberOfPacketsInSequence();

   public static final String NAME = "Serial Number of Packet";
   public static final String MNEMONIC = "SNP";
   
   /**
    * If getMaxBitNumber returns 12 for the maximum, this gives 12/8 + 1 = 2 bytes.
    */
   public static final int LENGTH =
      (Util.getMaxBitNumber(MAX_NUMBER_OF_PACKETS_IN_SEQUENCE)/8) + 1;
   
   public static final String DESCRIPTION = "Serial Number of Packet";

   private 
   FD_SerNumOfPacket() {
      super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
      setMinMaxVal(1L,MAX_NUMBER_OF_PACKETS_IN_SEQUENCE);
      checkInit();
   }
   /**
    * The private constructor makes this the only instance; it is created last so the Const-derived
    * statics above are already set.
    */
   public static final FD_SerNumOfPacket desc = new FD_SerNumOfPacket();


} // end of FD_SerNumOfPacket
