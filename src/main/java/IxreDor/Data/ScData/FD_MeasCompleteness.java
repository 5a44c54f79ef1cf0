/*
 * Describes the one-byte "Measurement Completeness" field, a percentage, as the single shared
 * instance desc; the constructor limits its values to 0 through 100 with setMinMaxVal before
 * checkInit runs.
 */
package IxreDor.Data.ScData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

//    ******************************   FD_MeasCompleteness   ******************************

public final class FD_MeasCompleteness extends ByteFieldDesc {

  public static final int MIN_VALUE = 0;
  public static final int MAX_VALUE = 100;
  
  public static final String NAME = "Measurement Completeness";
  public static final String MNEMONIC = "M_COMPL";
  public static final int LENGTH = 1;
  public static final String DESCRIPTION = "Measurement Completeness, in percents";
//
  public static final FD_MeasCompleteness desc = new FD_MeasCompleteness();

  private FD_MeasCompleteness() {
    super(NAME, U_number.get(), MIN_VALUE, LENGTH, MNEMONIC, DESCRIPTION);
    setMinMaxVal(MIN_VALUE, MAX_VALUE);
    checkInit();
  }
}

//eof
