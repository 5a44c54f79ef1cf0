package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/** Descriptor of field Fine Frequency Step. */
public final class FD_FineFreqStep extends ByteFieldDesc {
  //Frequency units to be used (from Const)
  private static final Units<?> freqUnits = Const.getFreqFineUnits();
  //Maximal value of frequency (from Const)
  private static final int MAX_FREQ=Const.getMaxFreq();

  //--------------------------------------------------------------------------

  //For describing the field
  //Name
  public static final String NAME = "Fine Freq Step";
  //Mnemonic name
  public static final String MNEMONIC = "FFS";
  //Field length in bytes
  public static final int LENGTH = 2;
  //Field description
  public static final String DESCRIPTION =
     "Fine frequency step, in ["+freqUnits.getName()+"] units";

  //--------------------------------------------------------------------------

  //The instantiation of this class
  public static final FD_FineFreqStep desc = new FD_FineFreqStep();

  //--------------------------------------------------------------------------

  private FD_FineFreqStep() {
    // Declared after freqUnits and MAX_FREQ so they are initialised before this constructor runs.
    super(NAME,freqUnits,0,LENGTH,MNEMONIC,DESCRIPTION);
    // Lower bound is 0, so a zero step is accepted; the upper bound reuses the maximum frequency
    // rather than a dedicated step limit.
    setMinMaxVal(0,MAX_FREQ);
    checkInit();
  }
}
