package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/** Descriptor of field Fixed Frequency. */
public final class FD_FixedFreq extends ByteFieldDesc {
  //==========================================================================
  //Frequency units to be used (from Const)
  private static final Units<?> freqUnits = Const.getFreqCoarseUnits();
  //Minimal value of frequency (from Const)
  private static final int MIN_FREQ=Const.getMinFreq();
  //Maximal value of frequency (from Const)
  private static final int MAX_FREQ=Const.getMaxFreq();
  //==========================================================================

  //For describing the fields
  //Name
  public static final String NAME = "Fixed Frequency";
  //Mnemonic name
  public static final String MNEMONIC = "FF";
  //Field length in bytes
  public static final int LENGTH = 2;
  //Field description
  public static final String DESCRIPTION =
    "Fixed frequency, in ["+freqUnits.getName()+"], used when Frequency"+
    " Stepping Law is Fixed Frequency";
  //--------------------------------------------------------------------------

  //The instantiation of this class
  public static final FD_FixedFreq desc = new FD_FixedFreq();

  //==========================================================================

  private FD_FixedFreq() {
    // Uses coarse frequency units, unlike the step fields, which use fine units.
    super(NAME,freqUnits,0,LENGTH,MNEMONIC,DESCRIPTION);
    // The fixed frequency must lie inside the general frequency range from Const.
    setMinMaxVal(MIN_FREQ,MAX_FREQ);
    // Checked after the bounds are set.
    checkInit();
  }
}
