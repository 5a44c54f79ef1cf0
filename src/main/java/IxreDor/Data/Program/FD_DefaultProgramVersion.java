package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/** Default Program Version field descriptor. */
public final class FD_DefaultProgramVersion extends ByteFieldDesc {
  //==========================================================================
  //Field name
  public static final String NAME = "Program Version";
  //Mnemonic name
  public static final String MNEMONIC = "P_VERSION";
  //Field length in bytes
  public static final int LENGTH = 1;
  /**
   * Field has the same text for its name and description.
   */
  public static final String DESCRIPTION="Program Version";
  //Possible program versions
  private static final int[] VERSIONS=Const.getProgramVersions();
  //==========================================================================
  //The instantiation of this class
  public static final FD_DefaultProgramVersion desc = new FD_DefaultProgramVersion();
  //--------------------------------------------------------------------------

  private FD_DefaultProgramVersion() {
    // The versions are codes, not a measured quantity.
    super(NAME,U_code.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
    // Each version number is its own code and its own value, so the stored byte equals the version
    // number.
    setCodesValues(VERSIONS,VERSIONS);
    // Runs after the version list is applied so validation covers it.
    checkInit();
  }
}
