/*
 * Describes the antenna Y-coordinate field, built exactly like the X-coordinate one apart from its
 * name, mnemonic and description.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_cm;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * 
 * Antenna's Y-coordinate in cm.
 * 
 */

public final class FD_AntYCoor extends ByteFieldDesc {

  private static final Units<?> UNITS = U_cm.get();
  public static final String NAME = "Antenna's Y-coordinate";
  public static final String MNEMONIC = "ANT_Y_COOR";
  public static final int LENGTH = 4;
  public static final String DESCRIPTION = "Antenna's Y-coordinate, in " + UNITS.getNameSq();

  /**
   * desc is declared after UNITS and DESCRIPTION, so both are already set when the private
   * constructor runs during class initialisation.
   */
  public static final FD_AntYCoor desc = new FD_AntYCoor();

  private FD_AntYCoor() {
    super(NAME, UNITS, 1, LENGTH, MNEMONIC,
        DESCRIPTION);
    checkInit();
  }

}
