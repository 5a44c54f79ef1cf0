/*
 * Single shared descriptor for the frequency carried in a group header; both its units and its
 * byte count are taken from Const debug settings.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public final 
class FD_GroupFrequency extends ByteFieldDesc {
//===========================================================================

   public static final Units<?> UNITS = Const.getDebugFrequencyUnits();
   public static final String NAME = "Frequency in Group Header";
   public static final String MNEMONIC = "GROUP_FREQ";
   /**
    * Not a compile-time constant, so its value depends on Const at class load, and desc must be
    * created after it.
    */
   public static final int LENGTH = Const.getDebugFrequencyNOfBytes();
   public static final String DESCRIPTION = "Frequency, in " + UNITS.getNameSq() + " units";

   private 
   FD_GroupFrequency() {
      super(NAME,UNITS,0,LENGTH,MNEMONIC,DESCRIPTION);
      checkInit();
   }
   public static final FD_GroupFrequency desc = new FD_GroupFrequency();

} // end of FD_GroupFrequency
