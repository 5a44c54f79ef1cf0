/*
 * Describes the one-byte waveform code field. Private helpers build the code and name lists,
 * switching on WITHOUT_ARTIFICIAL_PULSE: with the flag set, as it is, only codes 1 and 2 are
 * registered, and clearing it adds code 0. The description text lists all three codes either way.
 * All of these lists are computed during static initialisation, before the shared instance is
 * constructed.
 */
package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_code;
import General.Quantities.U_us;

import IxreDor.Data.ByteFieldDesc;

/**
 * This is the Field Description of the *Waveform*. 
 * Supported waveforms are 1..2.
 * <pre>
 * Codes are: 
 * 1 = 16-chip complementary code sequence, 
 * 2 = 66.666, usec short pulse
 * 0 = 33.333, usec short pulse
 * </pre>
 */
public final class FD_Waveform extends ByteFieldDesc {
  // Constants ======================================================================================
  static final public String NAME =  "Wave Form";
  static final public String MNEMONIC = "W";
  static final public int LENGTH = 1;
  
  static final public int WF_16_CHIP_COMPL = 1;
  static final public int WF_67_USEC_SHORT_PULSE = 2;
  static final public int WF_33_USEC_SHORT_PULSE = 0;
  
  /**
   * Set to true, so the 33.333... microsecond short pulse (code 0) is left out of the registered
   * codes and names.
   */
  static final private boolean WITHOUT_ARTIFICIAL_PULSE = true;
  
  /**
   * Must stay above desc: the constructor reads codes and names, and static fields initialise in
   * textual order, so moving desc higher would pass nulls.
   */
  static final private long[] codes = getStatCodes();
  static final private String[] names = getStatNames();
  
  static final public String DESCRIPTION = getStatDescs();

  static final public FD_Waveform desc = new FD_Waveform();  
// Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_Waveform() {
    super( NAME, U_code.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    setCodesNames( codes, names);
    checkInit();
  }
// Static Methods =================================================================================
  static private long[] getStatCodes() {
    // Kept in step by index with the names built below; both branches must list the same codes in
    // the same order as their names.
    return WITHOUT_ARTIFICIAL_PULSE
      ? new long[] { WF_16_CHIP_COMPL, WF_67_USEC_SHORT_PULSE }
      : new long[] { WF_16_CHIP_COMPL, WF_67_USEC_SHORT_PULSE, WF_33_USEC_SHORT_PULSE };
  }
  static private String[] getStatNames() {
    // The microsecond unit name comes from U_us, so a label reads "66.666... " followed by that
    // name and "short pulse".
    return WITHOUT_ARTIFICIAL_PULSE
      ? new String[] { "16-chip complementary", "66.666... " + U_us.get().getName() + " short pulse" }
      : new String[] { "16-chip complementary", "66.666... " + U_us.get().getName() + " short pulse", "33.333... " + U_us.get().getName() + " short pulse" };
  }
  static private String getStatDescs() {
    String ret;

    ret = "Waveform:" + C.EOL +
      "  " + WF_16_CHIP_COMPL + " = 16-chip complementary code" + C.EOL +
      "  " + WF_67_USEC_SHORT_PULSE + " = 66.666... " + U_us.get().getName() + " short pulse";

    // Appended without checking the flag, so code 0 appears in the text even when it is not a
    // registered code.
    ret += C.EOL + "  " + WF_33_USEC_SHORT_PULSE + " = 33.333... " + U_us.get().getName() + " short pulse";
    
    return ret;
  }
}
