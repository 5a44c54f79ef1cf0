package IxreDor.Data.Program;

import General.C;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**Descriptor of field Coarse Frequency Step. */
public final class FD_CoarseFreqStep extends ByteFieldDesc {
  //==========================================================================
  //For using in other classes
  /** Minimal value for linear coarse frequency step. */
  public static final int MIN_LIN_COARSE_FREQ_STEP=Const.getMinLinCoarseFreqStep();
  /** Maximal value for linear coarse frequency step. */
  public static final int MAX_LIN_COARSE_FREQ_STEP=Const.getMaxLinCoarseFreqStep();
  /** Minimal value for logarithmic coarse frequency step = 1%. */
  public static final int MIN_LOG_COARSE_FREQ_STEP=1;
  /** Maximal value for logarithmic coarse frequency step = 100%. */
  public static final int MAX_LOG_COARSE_FREQ_STEP=100;
  /** Minimal value of coarse step in all cases. */
  private static final int MIN_COARSE_FREQ_STEP=
    Math.min(MIN_LIN_COARSE_FREQ_STEP,MIN_LOG_COARSE_FREQ_STEP);
  /** Maximal value of coarse step in all cases. */
  private static final int MAX_COARSE_FREQ_STEP=
    Math.max(MAX_LIN_COARSE_FREQ_STEP,MAX_LOG_COARSE_FREQ_STEP);
  //==========================================================================

  //Frequency units
  private static final Units<?> freqUnits= Const.getFreqFineUnits();

  //--------------------------------------------------------------------------

  //For describing the field
  //Name
  public static final String NAME = "Coarse Freq Step";
  //Mnemonic name
  public static final String MNEMONIC = "CFS";
  //Field length in bytes
  public static final int LENGTH = 2;
  //Field description
  public static final String DESCRIPTION =
    "Coarse Frequency Step:" + C.EOL +
    "Measured in ["+freqUnits+"] untis for linear step " +
    "and in log % for logarithmic step";
  //--------------------------------------------------------------------------

  //The instation of this class
  public static final FD_CoarseFreqStep desc = new FD_CoarseFreqStep();

  //==========================================================================

  private FD_CoarseFreqStep() {
    // Declared after the constants it uses; the static initialisers run in textual order, so
    // freqUnits and the limits are already set when desc is created.
    super(NAME,freqUnits,0,LENGTH,MNEMONIC,DESCRIPTION);
    // One field serves both linear and logarithmic steps, so the bounds are the union of both
    // ranges; law-specific limits are not enforced here.
    setMinMaxVal(MIN_COARSE_FREQ_STEP,MAX_COARSE_FREQ_STEP);
    checkInit();
  }
};
