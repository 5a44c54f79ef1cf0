/*
 * Describes the one-byte pulse repetition rate field as a plain number, limited to a set of three
 * rates, with one shared instance created when the class loads.
 */
package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * This is the Field Description of the *Pulse Repetition Rate*.
 */
public final class FD_PulseRepetitionRate extends ByteFieldDesc {
  // Constants ======================================================================================
  static final public String NAME =  "Pulse Repetition Rate";
  static final public String MNEMONIC = "PPS";
  static final public int LENGTH = 1;
  static final public String DESCRIPTION = "Pulse Repetition Rate:" + C.EOL +
    "  50 = 50 pps" + C.EOL +
    "  100 = 100 pps" + C.EOL +
    "  200 = 200 pps";
  
  static final public int PPS_50 = 50;
  static final public int PPS_100 = 100;
  static final public int PPS_200 = 200;

  /**
   * Static fields initialise in textual order, so this must stay below DESCRIPTION, which the
   * constructor reads.
   */
  static final public FD_PulseRepetitionRate desc = new FD_PulseRepetitionRate();  
  // Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_PulseRepetitionRate() {
    super( NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    // The allowed set repeats PPS_50, PPS_100 and PPS_200 as literals, so changing a rate means
    // editing this set, those constants and DESCRIPTION together.
    setSet( new long[] { 50L, 100L, 200L});
    checkInit();
  }
}
