/*
 * Single shared two-byte descriptor for the frequency offset applied relative to the nominal
 * frequency, in units chosen by Const.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

public final 
class FD_FreqOffset extends ByteFieldDesc {
//===========================================================================

    public static final Units<?> UNITS = Const.getFreqOffsetUnits();
    public static final String NAME = "Frequency Offset";
    public static final String MNEMONIC = "F_OFF";
    public static final int LENGTH = 2;
    public static final String DESCRIPTION = "Applied Frequency Offset relatively to Nominal frequency, in "+
            UNITS.getNameSq();;
    private 
    FD_FreqOffset(){
        super(NAME,UNITS,1,LENGTH,MNEMONIC,DESCRIPTION);
      checkInit();
    }
    public static final FD_FreqOffset desc = new FD_FreqOffset();
} // end of FD_FreqOffset
