/*
 * Describes the antenna Z-coordinate field, built exactly like the X- and Y-coordinate ones apart
 * from its name, mnemonic and description.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_cm;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * 
 * Antenna's Z-coordinate in cm.
 * 
 */

public final class FD_AntZCoor extends ByteFieldDesc {

  private static final Units<?> UNITS = U_cm.get();
  public static final String NAME = "Antenna's Z-coordinate";
  public static final String MNEMONIC = "ANT_Z_COOR";
  public static final int LENGTH = 4;
  public static final String DESCRIPTION = "Antenna's Z-coordinate, in " + UNITS.getNameSq();

  /**
   * Declared after UNITS and DESCRIPTION so both exist when the constructor runs; moving it up
   * would pass null to the superclass.
   */
  public static final FD_AntZCoor desc = new FD_AntZCoor();

  private FD_AntZCoor() {
    super(NAME, UNITS, 1, LENGTH, MNEMONIC,
        DESCRIPTION);
    checkInit();
  }

}
