package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/** Law Switch Frequency field descriptor. */
public final class FD_LawSwitchFreq extends ByteFieldDesc {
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
  public static final String NAME = "Law Switch Frequency";
  //Mnemonic name
  public static final String MNEMONIC = "LSWF";
  //Field length in bytes
  public static final int LENGTH = 2;
  //Field description
  public static final String DESCRIPTION =
    "Law Switch Frequency, in ["+freqUnits.getName()+"]";
  //--------------------------------------------------------------------------

  //The instantiation of this class
  public static final FD_LawSwitchFreq desc = new FD_LawSwitchFreq();
  //--------------------------------------------------------------------------

  private FD_LawSwitchFreq() {
    // Coarse units and the general frequency range, as for the other absolute frequencies.
    super(NAME,freqUnits,0,LENGTH,MNEMONIC,DESCRIPTION);
    // The frequency where the law switches must fall within the usable MIN_FREQ to MAX_FREQ band.
    setMinMaxVal(MIN_FREQ,MAX_FREQ);
    // Checked after the range is set.
    checkInit();
  }
}
