/*
 * Describes the one-byte field that picks a data processing for the Channel Equalizing operation.
 * The field has one code for each entry of CEQ_DP_NAMES, and desc is its only instance.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**
 * Data Processing Index of the Channel Equalizing operation: index into BRIRIRIX_Constants.CEQ_DP_NAMES.
 */
public final class FD_CEQDPIndex extends ByteFieldDesc {
  public static final String NAME = "Data Processing Index";
  public static final String MNEMONIC = "DP_INDEX";
  public static final int LENGTH = 1;
  public static final String DESCRIPTION = "Index of the data processing of the Channel Equalizing operation";

  public static final FD_CEQDPIndex desc = new FD_CEQDPIndex();

  private FD_CEQDPIndex() {
    super(NAME, U_code.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    // Each code is its array position, so code i is named CEQ_DP_NAMES[i]; with three names the
    // codes are 0, 1 and 2.
    int[] codes = new int[BRIRIRIX_Constants.CEQ_DP_NAMES.length];
    for (int i = 0; i < codes.length; i++)
      codes[i] = i;
    setCodesNames(codes, BRIRIRIX_Constants.CEQ_DP_NAMES);
    checkInit();
  }
}
