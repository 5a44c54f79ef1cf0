/*
 * Describes the one-byte sampling start delay field. Its units come from the shortest interpulse
 * period units supplied by Const, and those same units are named in the description text.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 * This is the Field Description of the *Sampling Start Delay*.
 */
public final class FD_SamplingStartDelay extends ByteFieldDesc {
  // Constants ======================================================================================
  static final public Units<?> UNITS = Const.getShortestInterpulsePeriodUnits();  
  
  static final public String NAME =  "Sampling Start Delay";
  static final public String MNEMONIC = "DELAY";
  static final public int LENGTH = 1;
  static final public String DESCRIPTION = "Sampling Start Delay: in support of oblique sounding mode,  in " + UNITS.getNameSq() + " units";
  /**
   * Built after UNITS and DESCRIPTION because static fields initialise in textual order; placed
   * higher, the constructor would receive null for both.
   */
  static final public FD_SamplingStartDelay desc = new FD_SamplingStartDelay();
  // Private Constructors ===========================================================================
   /**
   * The only constructor.
   */
  private FD_SamplingStartDelay() {
    // Only name, units, offset and length are given; no limits or codes are added before
    // checkInit.
    super( NAME, UNITS, 0, LENGTH, MNEMONIC, DESCRIPTION);
    checkInit();
  }
}
