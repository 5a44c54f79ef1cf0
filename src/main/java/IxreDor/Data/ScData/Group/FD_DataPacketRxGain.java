/*
 * Single shared one-byte descriptor for a receiver gain code, bounded by the number of gain codes
 * that Const reports.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public final 
class FD_DataPacketRxGain extends ByteFieldDesc {
//===========================================================================

   public static final int NUMBER_OF_RECEIVER_GAIN_CODES =  Const.getNumberOfReceiverGainCodes();
   public static final int MIN_VAL = 0;
   /**
    * Codes are zero-based: with 8 codes the accepted range is 0 to 7.
    */
   public static final int MAX_VAL = NUMBER_OF_RECEIVER_GAIN_CODES-1;
   public static final String NAME = "G_C";
   public static final String MNEMONIC = "GAIN_CODE";
   public static final int LENGTH = 1;
   public static final String DESCRIPTION = "Gain Code";
   
   private 
   FD_DataPacketRxGain() {
      super(NAME,U_number.get(),0,LENGTH,MNEMONIC);
      setMinMaxVal(0L,MAX_VAL);
      checkInit();
   }
   /**
    * Follows MAX_VAL, which is computed at class load, so the constructor sees its final value.
    */
   public static final FD_DataPacketRxGain desc = new FD_DataPacketRxGain();
   
} // end of FD_DataPacketRxGain
