/*
 * Describes the two-byte step frequency of the tracker band in kHz; unlike the start frequency, a
 * value of zero is allowed.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_kHz;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * This is the Field Description of the *Tracker Band Step Frequency*.
 */
public final class FD_TrackerBandStep extends ByteFieldDesc {
  static final public Units<?> FREQ_UNITS = U_kHz.get();
  static final public int MIN_FREQ = 0;
  
  static final public String NAME =  "Step Frequency of Tracker Band";
  static final public String MNEMONIC = "STEP_FREQ";
  static final public int LENGTH = 2;
  static final public String DESCRIPTION = "Step Frequency of Tracker Band, in [" + FREQ_UNITS.getName() + "]";
  
  /**
   * Static fields initialise in textual order, so this stays below DESCRIPTION, which the
   * constructor reads.
   */
  static final public FD_TrackerBandStep desc = new FD_TrackerBandStep();  
  // Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_TrackerBandStep() {
    super( NAME, FREQ_UNITS, 0, LENGTH, MNEMONIC, DESCRIPTION);
    // With MIN_FREQ at 0, a zero step passes; only a lower bound is set.
    setMinVal( MIN_FREQ);
    checkInit();
  }
}
