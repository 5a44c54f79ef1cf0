package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.FD_AppVersion;

/**
 * Version of the BRIRIRIX application, packed as major, minor and build numbers.
 */
public final class FD_BRIRIRIXVersion extends FD_AppVersion {
  public static final String NAME = "BRIRIRIX Version";
  public static final String MNEMONIC = "BRIRIRIX_VER";

  /**
   * The single shared descriptor; the constructor is private, so no other instance exists.
   */
  public static final FD_BRIRIRIXVersion desc = new FD_BRIRIRIXVersion();

  private FD_BRIRIRIXVersion() {
    super(MNEMONIC, NAME);
  }
}
