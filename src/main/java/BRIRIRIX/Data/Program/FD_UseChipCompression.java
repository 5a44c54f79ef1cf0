/*
 * Describes the single-bit chip compression flag, where 0 means disabled and 1 means enabled, with
 * one shared instance built when the class loads.
 */
package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.BitFieldDesc;

/**
 * This is the Field Description of the *Use Chip Compression*.
 */
public final class FD_UseChipCompression extends BitFieldDesc {
  // Constants ======================================================================================
  static final public int DISABLED = 0;
  static final public int ENABLED = 1;
  
  static final public int[] CODES = { DISABLED, ENABLED };
  static final public String[] NAMES = { "disabled", "enabled" };
  
  static final public String NAME = "Use Chip Compression";
  static final public String MNEMONIC = "CHIP_COMPR";
  static final public int LENGTH = 1;
  /**
   * The text reads CODES and NAMES at index 0 and 1, so both arrays must keep that order and hold
   * at least two entries.
   */
  static final public String DESCRIPTION = "Use Chip Compression:" + C.EOL +
    "  " + CODES[0] + " = " + NAMES[0] + C.EOL +
    "  " + CODES[1] + " = " + NAMES[1];
  
  static final public FD_UseChipCompression desc =  new FD_UseChipCompression();  
  // Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_UseChipCompression() {
    // The bit form of the constructor takes no offset or length, so LENGTH is not passed here.
    super( NAME, U_code.get(), MNEMONIC, false, DESCRIPTION);
    // CODES and NAMES pair by index, so both must stay the same length.
    setCodesNames( CODES, NAMES);
    checkInit();
  }
}
