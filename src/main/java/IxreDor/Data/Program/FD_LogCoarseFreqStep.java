package IxreDor.Data.Program;

import General.C;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**Descriptor of field Logarithmic Coarse Frequency Step. */
public final class FD_LogCoarseFreqStep extends ByteFieldDesc {
  //Frequency units to be used (from Const)
  private static final Units<?> freqUnits = Const.getFreqFineUnits();

  //--------------------------------------------------------------------------
  //For describing the field
  //Name
  public static final String NAME = "Logarithmic Coarse Freq Step";
  //Mnemonic name
  public static final String MNEMONIC = "LogCFS";
  //Field length in bytes
  public static final int LENGTH = 2;
  //Field description
  public static final String DESCRIPTION =
    "Logarithmic Coarse Frequency Step:" + C.EOL +
    "Measured in %";
  //Minimal value for logarithmic coarse frequency step, %
  public static final int MIN_LOG_COARSE_FREQ_STEP=1;
  //Maximal value for logarithmic coarse frequency step, %
  public static final int MAX_LOG_COARSE_FREQ_STEP=100;
  /**
   * Declared after the MIN and MAX constants, though being compile-time constants they are inlined
   * anyway.
   */
  public static final FD_LogCoarseFreqStep desc = new FD_LogCoarseFreqStep();

  //==========================================================================

  private FD_LogCoarseFreqStep() {
    // freqUnits (fine) are passed as units, even though the description says the value is a
    // percentage.
    super(NAME,freqUnits,0,LENGTH,MNEMONIC,DESCRIPTION);
    // The step must be from 1 to 100 percent, matching the log limits in FD_CoarseFreqStep.
    setMinMaxVal(MIN_LOG_COARSE_FREQ_STEP,MAX_LOG_COARSE_FREQ_STEP);
    // Validation after the limits are set.
    checkInit();
  }
};
