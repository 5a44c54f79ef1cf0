/*
 * Abstract byte-field descriptor for the number of groups in a packet; its byte length and its
 * bounds both follow from the per-packet group maximum read from Const.
 */
package IxreDor.Data.ScData.GHeader;

import General.Quantities.U_number;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public abstract
class FD_NumOfGroups extends ByteFieldDesc {
//===========================================================================

   private static final long MAX_NUMBER_OF_GROUPS_IN_PACKET =
       Const.getMaxNumberOfGroupsInPacket();
         
   /**
    * Same sizing rule as the other GHeader descriptors: getMaxBitNumber(max)/8 + 1 bytes.
    */
   public static final int LENGTH =
      (Util.getMaxBitNumber(MAX_NUMBER_OF_GROUPS_IN_PACKET)/8) + 1;
   
   protected 
   FD_NumOfGroups(String name, String mnemonic, String desc) {
      super(name,U_number.get(),0,LENGTH,mnemonic,desc);
      // A count rather than an index, so it starts at 1 and may equal the maximum itself.
      setMinMaxVal(1L,MAX_NUMBER_OF_GROUPS_IN_PACKET);
      checkInit();
   }

} // end of FD_NumOfGroups
