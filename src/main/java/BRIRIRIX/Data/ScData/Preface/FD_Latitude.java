/*
 * Describes the two-long latitude field as an integer count of hundredths of a degree, limited to
 * ±90 degrees. Its UNITS_NAMES table is also read by the longitude and declination descriptors.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * 
 * 
 * Latitude, in 0.01 of Degree, from -90 deg to 90 deg.
 * 
 */

public final class FD_Latitude extends ByteFieldDesc {

  private static final int POWER_OF_UNITS_PER_DEGREE = 2;
  /**
   * 10 raised to the power 2 gives 100 units per degree, so 45.67 degrees is stored as 4567.
   */
  public static final int UNITS_PER_DEGREE = (int) Math.pow(10., (double) POWER_OF_UNITS_PER_DEGREE);
  
  /**
   * The index equals the power of ten, so at most power 3 has a name here.
   */
  public static final String[] UNITS_NAMES = { "Degrees", "tenth's of Degree", "hundredth of Degree", "thousandth of Degree" };

  /**
   * -90 * 100 = -9000 and 90 * 100 = 9000 are the limits passed to setMinMaxVal.
   */
  private static final int MIN_VALUE = -90 * UNITS_PER_DEGREE;
  private static final int MAX_VALUE = 90 * UNITS_PER_DEGREE;

  public static final String NAME = "Latitude";
  public static final String MNEMONIC = "LAT";
  public static final int LENGTH = 2;
  /**
   * Index 2 picks "hundredth of Degree", giving "Latitude, in hundredth of Degree, from -9000 to
   * 9000".
   */
  public static final String DESCRIPTION = "Latitude, " + "in " + UNITS_NAMES[POWER_OF_UNITS_PER_DEGREE] + ", " + "from " + MIN_VALUE + " to "
      + MAX_VALUE;

  public static final FD_Latitude desc = new FD_Latitude();

  private FD_Latitude() {
    super(NAME, U_number.get(), 1, LENGTH, MNEMONIC,
        DESCRIPTION);
    setMinMaxVal(MIN_VALUE, MAX_VALUE);
    checkInit();
  }

}
