/*
 * Describes the antenna X-coordinate field: four long, in centimetres, with no limits set. Callers
 * share the single instance desc.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_cm;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * 
 * Antenna's X-coordinate in cm.
 * 
 */

public final class FD_AntXCoor extends ByteFieldDesc {

  private static final Units<?> UNITS = U_cm.get();
  public static final String NAME = "Antenna's X-coordinate";
  public static final String MNEMONIC = "ANT_X_COOR";
  public static final int LENGTH = 4;
  public static final String DESCRIPTION = "Antenna's X-coordinate, in " + UNITS.getNameSq();

  public static final FD_AntXCoor desc = new FD_AntXCoor();

  private FD_AntXCoor() {
    // The third argument is 1 here and for the other coordinates, latitude and declination, while
    // the maximum-distance field passes 0.
    super(NAME, UNITS, 1, LENGTH, MNEMONIC,
        DESCRIPTION);
    checkInit();
  }

}
