/*
 * Describes the four-byte "Measurement Length" field as the single shared instance desc, in
 * U_number units; the constructor sets no value range of its own before checkInit runs.
 */
package IxreDor.Data.ScData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

//    ******************************   FD_MeasLength   ******************************

public final class FD_MeasLength extends ByteFieldDesc {

  public static final String NAME = "Measurement Length";
  public static final String MNEMONIC = "M_LEN";
  public static final int LENGTH = 4;
  public static final String DESCRIPTION = "Measurement Length, up to 4Gb";

  public static final FD_MeasLength desc = new FD_MeasLength();

  private FD_MeasLength() {
    super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    checkInit();
  }
}

//eof
