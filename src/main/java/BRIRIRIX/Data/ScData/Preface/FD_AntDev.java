package BRIRIRIX.Data.ScData.Preface;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field's content is a deviation, in degrees of equator, of direction 3-1 from
 * compass north; values are in units of 1/{@link #UNITS_PER_DEGREE}th of a
 * degree from {@link #MIN_VALUE} to {@link #MAX_VALUE}; positive means
 * counter-clockwise;
 * it is used only for standard layouts
 */
public final class FD_AntDev extends ByteFieldDesc {

  private static final int POWER_OF_UNITS_PER_DEGREE = 2;
  /**
   * 10 to the power 2 gives 100 units per degree, that is, hundredths.
   */
  public static final int UNITS_PER_DEGREE = (int)Math.pow(10., POWER_OF_UNITS_PER_DEGREE);

  /**
   * -18000 to 18000 in hundredths covers plus or minus 180 degrees.
   */
  private static final int MIN_VALUE = -180*UNITS_PER_DEGREE;
  private static final int MAX_VALUE =  180*UNITS_PER_DEGREE;

  public static final String NAME = "Antenna Deviation";
  public static final String MNEMONIC = "ANT_DEVN";
  public static final int LENGTH = 2;
  /**
   * The units name is picked from FD_Latitude's table by the same power of ten.
   */
  public static final String DESCRIPTION = "Deviation, in "+FD_Latitude.UNITS_NAMES[POWER_OF_UNITS_PER_DEGREE]+", of direction 3-1 from compass north."+C.EOL+
                                           "Values are from "+MIN_VALUE+" to "+MAX_VALUE+". "+"Positive means counter-clockwise."+C.EOL+
                                           "It is used only for standard layouts";

  public static final FD_AntDev desc = new FD_AntDev();

  private FD_AntDev () {
    super(NAME, U_number.get(), 1, LENGTH, MNEMONIC, DESCRIPTION);
    // The limits are set before checkInit, so validation sees them.
    setMinMaxVal(MIN_VALUE, MAX_VALUE);
    checkInit();
  }

}
