package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/** Frequency field descriptor. */
public final class FD_Frequency extends ByteFieldDesc {
  //==========================================================================
  //Frequency units to be used (from Const)
  private static final Units<?> freqUnits = Const.getFreqCoarseUnits();
  //Minimal value of frequency (from Const)
  private static final int MIN_FREQ=Const.getMinFreq();
  //Maximal value of frequency (from Const)
  private static final int MAX_FREQ=Const.getMaxFreq();
  //--------------------------------------------------------------------------

  //For describing the fields
  //Name
  public static final String NAME = "Frequency";
  //Mnemonic name
  public static final String MNEMONIC = "FR";
  //Field length in bytes
  public static final int LENGTH = 2;
  //Field description
  public static final String DESCRIPTION =
    "Frequency, in "+freqUnits.getNameSq()+" units";
  //==========================================================================

  //The instantiation of this class
  public static final FD_Frequency desc = new FD_Frequency();

  //--------------------------------------------------------------------------

  private FD_Frequency() {
    // Coarse frequency units, as for the other absolute frequency fields.
    super(NAME,freqUnits,0,LENGTH,MNEMONIC,DESCRIPTION);
    // The same MIN_FREQ to MAX_FREQ range as the limit and fixed frequency fields, so these values
    // stay mutually compatible.
    setMinMaxVal(MIN_FREQ,MAX_FREQ);
    // Validation after the range is set.
    checkInit();
  }
}
