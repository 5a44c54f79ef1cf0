/*
 * Describes the two-long station identifier field, a plain number with a lower limit of 0 and no
 * upper limit.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * 
 * Station Ident.
 * 
 */

public final class FD_SID extends ByteFieldDesc {

  public static final String NAME = "Station Ident";
  public static final String MNEMONIC = "SID";
  public static final int LENGTH = 2;
  public static final String DESCRIPTION = "UMLCAR Station Ident";

  public static final FD_SID desc = new FD_SID();

  private FD_SID() {
    super(NAME, U_number.get(), 0, LENGTH, MNEMONIC,
        DESCRIPTION);
    // Only the minimum is set, so any non-negative value passes this descriptor's limits.
    setMinVal(0.);
    checkInit();
  }

}
