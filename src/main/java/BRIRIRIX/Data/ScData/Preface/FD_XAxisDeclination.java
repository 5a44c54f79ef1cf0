/*
 * Describes the two-long X-axis declination field, an angle from geographic north in hundredths of
 * a degree, limited to ±180 degrees. It borrows unit names from FD_Latitude.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * 
 * X-Axis Declination from geographic north pole, in 0.01 of Degree, from -180 deg to 180 deg.
 * 
 */

public final class FD_XAxisDeclination extends ByteFieldDesc {

  private static final int POWER_OF_UNITS_PER_DEGREE = 2;
  public static final int UNITS_PER_DEGREE = (int) Math.pow(10., (double) POWER_OF_UNITS_PER_DEGREE);

  /**
   * -180 * 100 = -18000 and 180 * 100 = 18000, so a declination of -12.5 degrees is stored as
   * -1250.
   */
  private static final int MIN_VALUE = -180 * UNITS_PER_DEGREE;
  private static final int MAX_VALUE = 180 * UNITS_PER_DEGREE;

  public static final String NAME = "X-Axis Declination";
  public static final String MNEMONIC = "X_AXIS_DECL";
  public static final int LENGTH = 2;
  /**
   * C.EOL splits the text into two lines: the unit and reference first, then the range "-18000 to
   * 18000".
   */
  public static final String DESCRIPTION = "X-Axis Declination, " + "in " + FD_Latitude.UNITS_NAMES[POWER_OF_UNITS_PER_DEGREE] + ", "
      + "from geographic north pole." + C.EOL + "Values are from " + MIN_VALUE + " to " + MAX_VALUE + ". ";

  public static final FD_XAxisDeclination desc = new FD_XAxisDeclination();

  private FD_XAxisDeclination() {
    super(NAME, U_number.get(), 1, LENGTH, MNEMONIC,
        DESCRIPTION);
    setMinMaxVal(MIN_VALUE, MAX_VALUE);
    checkInit();
  }

}
