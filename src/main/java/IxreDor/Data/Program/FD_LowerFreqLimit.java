package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/** Descriptor of field Lower Frequency Limit.*/
public final class FD_LowerFreqLimit extends ByteFieldDesc {
  //==========================================================================
  //Frequency units to be used (from Const)
  private static final Units<?> freqUnits = Const.getFreqCoarseUnits();
  //Minimal value of frequency (from Const)
  private static final int MIN_FREQ=Const.getMinFreq();
  //Maximal value of frequency (from Const)
  private static final int MAX_FREQ=Const.getMaxFreq();
  //==========================================================================

  //--------------------------------------------------------------------------

  //For describing the field

  //Name
  public static final String NAME = "Lower Freq Limit";
  //Mnemonic name
  public static final String MNEMONIC = "LL";
  //Field length in bytes
  public static final int LENGTH = 2;
  //Field description
  public static final String DESCRIPTION =
    "Lower frequency limit, in ["+freqUnits.getName()+"]";

  //--------------------------------------------------------------------------

  //The instantiation of this class
  public static final FD_LowerFreqLimit desc = new FD_LowerFreqLimit();

  //--------------------------------------------------------------------------

  private FD_LowerFreqLimit() {
    // Coarse units; the bounds match the other absolute frequency fields.
    super(NAME,freqUnits,0,LENGTH,MNEMONIC,DESCRIPTION);
    // No relation to any upper limit is enforced here, only the general range.
    setMinMaxVal(MIN_FREQ,MAX_FREQ);
    // Checked after the bounds are set.
    checkInit();
  }
}
