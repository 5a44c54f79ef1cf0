/*
 * Describes the two-long eastern longitude field in hundredths of a degree, from 0 to 360 degrees,
 * shared through the single instance desc.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * 
 * Eastern Longitude, in 0.01 of Degree, from 0 deg to 360 deg.
 * 
 */

public final class FD_Longitude extends ByteFieldDesc {

  private static final int POWER_OF_UNITS_PER_DEGREE = 2;
  public static final int UNITS_PER_DEGREE = (int) Math.pow(10., (double) POWER_OF_UNITS_PER_DEGREE);

  private static final int MIN_VALUE = 0 * UNITS_PER_DEGREE;
  /**
   * 360 * 100 = 36000, so 359.5 degrees is stored as 35950.
   */
  private static final int MAX_VALUE = 360 * UNITS_PER_DEGREE;

  public static final String NAME = "Longitude";
  public static final String MNEMONIC = "LON";
  public static final int LENGTH = 2;
  /**
   * Reading FD_Latitude.UNITS_NAMES makes the JVM initialise FD_Latitude first, which also builds
   * FD_Latitude.desc.
   */
  public static final String DESCRIPTION = "Eastern Longitude, " + "in " + FD_Latitude.UNITS_NAMES[POWER_OF_UNITS_PER_DEGREE] + ", " + "from " + MIN_VALUE + " to " + MAX_VALUE;

  public static final FD_Longitude desc = new FD_Longitude();

  private FD_Longitude() {
    super(NAME, U_number.get(), 0, LENGTH, MNEMONIC,
        DESCRIPTION);
    // The literal 0. equals MIN_VALUE, so the range is 0 to 36000.
    setMinMaxVal(0., MAX_VALUE);
    checkInit();
  }

}
