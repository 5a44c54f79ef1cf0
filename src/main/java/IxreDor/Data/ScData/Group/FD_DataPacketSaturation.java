/*
 * Single shared two-byte descriptor for a data packet's saturation, the largest absolute real or
 * imaginary value, with no range set.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

public final 
class FD_DataPacketSaturation extends ByteFieldDesc {
//===========================================================================

   public static final String NAME = "Saturation";
   public static final String MNEMONIC = "SAT";
   public static final int LENGTH = 2;
   public static final String DESCRIPTION = "Saturaion, maximum absolute value of Re and Im";

   /**
    * Marks a saturation that is not known; -1 cannot be an absolute value, so it never collides
    * with a real reading.
    */
   public static final int UNDEFINED_SATURATION = -1;

   private 
   FD_DataPacketSaturation() {
      super(NAME,U_number.get(),0,LENGTH,MNEMONIC);
      checkInit();
   }
   public static final FD_DataPacketSaturation desc = new FD_DataPacketSaturation();
   
} // end of FD_DataPacketSaturation
