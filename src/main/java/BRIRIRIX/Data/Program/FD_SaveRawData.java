/*
 * Describes the single-bit save raw data flag, where 0 means disabled and 1 means enabled, with
 * one shared instance built when the class loads.
 */
package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.BitFieldDesc;

/**
 * This is the Field Description of the *Save Raw Data*. 
 */
public final class FD_SaveRawData extends BitFieldDesc {
  // Constants ======================================================================================
  static final public int DISABLED = 0;
  static final public int ENABLED = 1;
  
  static final public int[] CODES = { DISABLED, ENABLED };
  static final public String[] NAMES = { "disabled", "enabled" };
  
  static final public String NAME = "Save Raw Data";
  static final public String MNEMONIC = "SAVE_RAW_DATA";
  static final public int LENGTH = 1;
  /**
   * The text reads CODES and NAMES by index 0 and 1, so both arrays must keep the same order and
   * hold at least two entries.
   */
  static final public String DESCRIPTION = "Save Raw Data:" + C.EOL +
    "  " + CODES[0] + " = " + NAMES[0] + C.EOL +
    "  " + CODES[1] + " = " + NAMES[1];
 
  static final public FD_SaveRawData desc =new FD_SaveRawData();
  // Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_SaveRawData() {
    // The bit form of the constructor takes no offset or length, so LENGTH is not passed here.
    super( NAME, U_code.get(), MNEMONIC, false, DESCRIPTION);
    // CODES and NAMES are paired by index, so both must stay the same length.
    setCodesNames( CODES, NAMES);
    checkInit();
  }
}
