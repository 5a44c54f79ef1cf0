/*
 * Single shared four-byte descriptor for a frequency given in hertz.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_Hz;

import IxreDor.Data.ByteFieldDesc;

public final
class FD_FrequencyHz extends ByteFieldDesc {
//===========================================================================

   public static final String NAME = "Frequency in Hz";
   public static final String MNEMONIC = "FR_H";
   public static final int LENGTH = 4;
   public static final String DESCRIPTION = "Frequency, in [Hz] units";

   private 
   FD_FrequencyHz() {
      super(NAME,U_Hz.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
      checkInit();
   }
   /**
    * The private constructor makes this the only instance, built when the class loads.
    */
   public static final FD_FrequencyHz desc = new FD_FrequencyHz();

} // end of FD_FrequencyHz
