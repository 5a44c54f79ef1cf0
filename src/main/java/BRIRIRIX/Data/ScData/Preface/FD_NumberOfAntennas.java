/*
 * Describes the one-long antenna count field, whose permitted set is built from the single value
 * Const.getMaxNumberOfAntennas().
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 * 
 * Number of Antennas.
 * 
 */

public final class FD_NumberOfAntennas extends ByteFieldDesc {
  
  public static final String NAME = "Number of Antennas";
  public static final String MNEMONIC = "ANT_NUM";
  public static final int LENGTH = 1;
  public static final String DESCRIPTION = "Number of Antennas";

  /**
   * Declared above desc so the array exists when the constructor passes it to setSet.
   */
  private static long[] values = { Const.getMaxNumberOfAntennas() };

  public static final FD_NumberOfAntennas desc = new FD_NumberOfAntennas();

  private FD_NumberOfAntennas() {
    super(NAME, U_number.get(), 0, LENGTH, MNEMONIC,
        DESCRIPTION);
    setSet(values);
    checkInit();
  }

}
