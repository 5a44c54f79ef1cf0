/*
 * Describes the one-byte field that picks a data processing for the Built-in Test operation. The
 * field has one code for each entry of BIT_DP_NAMES, and desc is its only instance.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**
 * Data Processing Index of the Built-in Test operation: index into BRIRIRIX_Constants.BIT_DP_NAMES.
 */
public final class FD_BITDPIndex extends ByteFieldDesc {
  public static final String NAME = "Data Processing Index";
  public static final String MNEMONIC = "DP_INDEX";
  public static final int LENGTH = 1;
  public static final String DESCRIPTION = "Index of the data processing of the Built-in Test operation";

  public static final FD_BITDPIndex desc = new FD_BITDPIndex();

  private FD_BITDPIndex() {
    super(NAME, U_code.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    // Each code is its array position, so code i is named BIT_DP_NAMES[i]; with three names the
    // codes are 0, 1 and 2.
    int[] codes = new int[BRIRIRIX_Constants.BIT_DP_NAMES.length];
    for (int i = 0; i < codes.length; i++)
      codes[i] = i;
    setCodesNames(codes, BRIRIRIX_Constants.BIT_DP_NAMES);
    checkInit();
  }
}
