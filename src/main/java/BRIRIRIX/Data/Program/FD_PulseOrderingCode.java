package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**
 * This is the Field Description of the *Pulse Ordering Code*. 
 */
public final class FD_PulseOrderingCode extends ByteFieldDesc {
  // Constants ======================================================================================
  static final public int FINE_FREQ        = 0;
  static final public int INTEG_REPEATS    = 1;
  static final public int POLARIZATION     = 2;
  static final public int COMPL_CODE       = 3;
  
  static final public long[] CODES = { 0, 1, 2, 3 };
  static final public String[] NAMES = { "Fine Frequency", "Integrated Repeats", "Polarization", "Complementary Code" };

  static final public String NAME =  "Pulse Ordering Code";
  static final public String MNEMONIC = "PULSE_ORDER_CODE";
  static final public int LENGTH = 1;
  
  /**
   * Built once in the static block below; it must stay above DESCRIPTION, since static
   * initializers run in text order.
   */
  static private String tmpDesc = "Pulse Ordering Code:";
  static { 
    for( int i=0; i<CODES.length; i++)
      tmpDesc += C.EOL + "  " + CODES[i] + " = " + NAMES[i];
  }
  static final public String DESCRIPTION = tmpDesc;
  
  /**
   * Declared after DESCRIPTION so the constructor sees the finished text rather than null.
   */
  static final public FD_PulseOrderingCode desc = new FD_PulseOrderingCode();
  // Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_PulseOrderingCode() {
    super( NAME, U_code.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    setCodesNames( CODES, NAMES);
    checkInit();
  }
  // Static Methods =================================================================================
  /** Returns number of different pulse ordering codes.
   */
  static public int getNumberOfOrderings() { return CODES.length; }
  /**
   * Returns default full set of pulse ordering codes. 
   * With multiplexing the first two orderings are swapped.
   */
  static public int[] getDefault( boolean multiplexing) {
    // Multiplexing puts integrated repeats first, giving 1, 0, 2, 3; each call returns a new
    // array, so callers may modify it.
    if( multiplexing)
      return new int[] { 1, 0, 2, 3 };
    return new int[] { 0, 1, 2, 3 };
  }
}
