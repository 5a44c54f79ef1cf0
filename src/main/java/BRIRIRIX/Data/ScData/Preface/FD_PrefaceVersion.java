/*
 * Describes the one-long preface version code, taking its codes from Const.getPrefaceVersions()
 * and sharing them through the single instance desc.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_code;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 * 
 * Version of Preface.
 * 
 */

public final class FD_PrefaceVersion extends ByteFieldDesc {
  
  public static final String NAME = "Preface Version";
  public static final String MNEMONIC = "PRF_VER";
  public static final int LENGTH = 1;
  public static final String DESCRIPTION = "Preface Version";

  /**
   * Must precede desc in the source, or the constructor would hand null to setCodesValues.
   */
  private static final int[] VERSIONS = Const.getPrefaceVersions();

  public static final FD_PrefaceVersion desc = new FD_PrefaceVersion();

  private FD_PrefaceVersion() {
    super(NAME, U_code.get(), 0, LENGTH, MNEMONIC,
        DESCRIPTION);
    // The same array is passed as both the codes and the values.
    setCodesValues(VERSIONS, VERSIONS);
    checkInit();
  }

}
