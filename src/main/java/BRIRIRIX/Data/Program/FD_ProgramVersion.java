/*
 * Describes the one-byte program version field, whose allowed values come from the shared version
 * table in BRIRIRIX_Constants; a single instance is built when the class loads.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**
 * This is the Field Description of the *Program Version*. 
 */
public final class FD_ProgramVersion extends ByteFieldDesc {
  static final public String NAME =  "Program Version";
  static final public String MNEMONIC = "P_VERSION";
  static final public int LENGTH = 1;
  static final public String DESCRIPTION = "Program Version";

  static final private int[] VERSIONS = BRIRIRIX_Constants.PROGRAM_VERSIONS;
  
  static final public FD_ProgramVersion desc = new FD_ProgramVersion();
  // Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_ProgramVersion() {
    super( NAME, U_code.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    // The same VERSIONS array is passed as both the codes and their values, so each allowed
    // version number stands for itself.
    setCodesValues( VERSIONS, VERSIONS);
    checkInit();
  }
}
