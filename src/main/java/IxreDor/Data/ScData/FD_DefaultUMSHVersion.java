/*
 * Describes the one-byte "UMSH Version" field as a single shared instance, desc, in U_code units;
 * its version list from Const goes to setCodesValues as both codes and values before checkInit
 * runs.
 */
package IxreDor.Data.ScData;

import General.Quantities.U_code;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

//    ******************************   FD_DefaultUMSHVersion   ******************************

public final class FD_DefaultUMSHVersion extends ByteFieldDesc {
  
  public static final int MIN_VERSION = Const.getMinUMSHVersion();
  public static final int MAX_VERSION = Const.getMaxUMSHVersion();

  public static final String NAME = "UMSH Version";
  public static final String MNEMONIC = "UMSH_VERSION";
  public static final int LENGTH = 1;
  public static final String DESCRIPTION = "Program Version";
//
  public static final int[] VERSIONS = Const.getUMSHVersions(); 

  /**
   * Declared after VERSIONS, so static initialization has filled that array before the constructor
   * passes it on.
   */
  public static final FD_DefaultUMSHVersion desc = new FD_DefaultUMSHVersion();

  private FD_DefaultUMSHVersion() {
    super(NAME, U_code.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    setCodesValues(VERSIONS, VERSIONS);
    checkInit();
  }

}

//eof
