package IxreDor.Data.Program;

import General.C;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**Descriptor of field Linear Coarse Frequency Step. */
public final class FD_LinCoarseFreqStep extends ByteFieldDesc {
  //==========================================================================
  /** Minimal value for linear coarse frequency step. */
  public static final int MIN_LIN_COARSE_FREQ_STEP=Const.getMinLinCoarseFreqStep();
  /** Maximal value for linear coarse frequency step. */
  public static final int MAX_LIN_COARSE_FREQ_STEP=Const.getMaxLinCoarseFreqStep();
//Frequency units to be used (from Const)
private static final Units<?> freqUnits = Const.getFreqFineUnits();
//--------------------------------------------------------------------------

  //For describing the field
  //Name
  public static final String NAME = "Linear Coarse Freq Step";
  //Mnemonic name
  public static final String MNEMONIC = "LinCFS";
  //Field length in bytes
  public static final int LENGTH = 2;
  //Field description
  public static final String DESCRIPTION =
    "Linear Coarse Frequency Step:" + C.EOL +
    "Measured in ["+freqUnits+"]";
  //==========================================================================

  //The instation of this class
  public static final FD_LinCoarseFreqStep desc = new FD_LinCoarseFreqStep();

  //==========================================================================

  private FD_LinCoarseFreqStep() {
    // Fine units, unlike absolute frequencies, which use coarse units.
    super(NAME,freqUnits,0,LENGTH,MNEMONIC,DESCRIPTION);
    // Only the linear limits apply here, whereas FD_CoarseFreqStep accepts the union of the linear
    // and logarithmic ranges.
    setMinMaxVal(MIN_LIN_COARSE_FREQ_STEP,MAX_LIN_COARSE_FREQ_STEP);
    // Validation after the limits are set.
    checkInit();
  }
};
