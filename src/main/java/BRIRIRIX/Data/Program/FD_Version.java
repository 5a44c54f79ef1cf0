package BRIRIRIX.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * This is the Field Description of the *Version* of the program structure.
 */
public final class FD_Version extends ByteFieldDesc {
  // Constants ======================================================================================
  static final public String NAME =  "Version";
  static final public String MNEMONIC = "V";
  static final public int LENGTH = 1;
  static final public String DESCRIPTION = "Version of Program Structure";

  /**
   * Declared after all the string constants the constructor reads.
   */
  static final public FD_Version desc = new FD_Version();  
  // Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_Version() {
    super( NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    // Version 0 is rejected; the structure version starts at 1.
    setMinVal( 1);
    checkInit();
  }
}
