/*
 * Single shared one-byte descriptor for an attenuation selection in dB; its name, mnemonic and
 * description text are all built from the unit's name.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_dB;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

public final
class FD_DataGroupAbsProgAttenuation_dB extends ByteFieldDesc {
//===========================================================================

   public static final Units<?> UNITS = U_dB.get();
   public static final String NAME = "Attenuation Selection, "+UNITS.getName();
   /**
    * The mnemonic is AS_ followed by the unit name in upper case.
    */
   public static final String MNEMONIC = "AS_"+UNITS.getName().toUpperCase();
   public static final int LENGTH = 1;
   /**
    * Byte.MAX_VALUE and Byte.MIN_VALUE give 127 and -128, the signed range of the one-byte field,
    * and both appear in DESCRIPTION.
    */
   public static final int MAX_VAL = Byte.MAX_VALUE;   
   public static final int MIN_VAL = Byte.MIN_VALUE;   
   
   public static final String DESCRIPTION = "Attenuation Selection, in " +
         UNITS.getNameSq()+" units, from " + MIN_VAL + " " + UNITS.getName() + 
         " to " + MAX_VAL + " " + UNITS.getName();

   private 
   FD_DataGroupAbsProgAttenuation_dB() {
      super(NAME,UNITS,1,LENGTH,MNEMONIC);
      checkInit();
   }
   /**
    * Declared last because UNITS is a method result assigned when the class loads, and it would
    * still be null for an earlier constructor call.
    */
   public static final FD_DataGroupAbsProgAttenuation_dB desc = 
                new FD_DataGroupAbsProgAttenuation_dB();
   
} // end of FD_DataGroupAbsProgAttenuation_dB
