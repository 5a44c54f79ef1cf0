/*
 * Describes the two-byte start frequency of the tracker band in kHz, with a lower bound of 1 and
 * no upper bound set.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_kHz;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * This is the Field Description of the *Tracker Band Start Frequency*.
 */
public final class FD_TrackerBandStart extends ByteFieldDesc {
  static final private Units<?> FREQ_UNITS = U_kHz.get();
  static final private int MIN_FREQ = 1;
  
  static final public String NAME =  "Start Frequency of Tracker Band";
  static final public String MNEMONIC = "START_FREQ";
  static final public int LENGTH = 2;
  /**
   * The square brackets around the plain unit name are written out here in the text.
   */
  static final public String DESCRIPTION 
      =  "Start Frequency of Tracker Band, in [" + FREQ_UNITS.getName() + "]";
  /**
   * Static fields initialise in textual order, so this stays below the constants the constructor
   * reads.
   */
  static final public FD_TrackerBandStart desc = new FD_TrackerBandStart();
  // Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_TrackerBandStart() {
    super( NAME, FREQ_UNITS, 0, LENGTH, MNEMONIC, DESCRIPTION);
    // Only a lower bound is set, so a start frequency of 0 is outside the range.
    setMinVal( MIN_FREQ);
    checkInit();
  }
}
