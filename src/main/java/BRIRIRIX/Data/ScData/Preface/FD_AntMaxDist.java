/*
 * Describes the antennas' maximum distance field: four long, in centimetres, with a lower limit of
 * 1, shared through the single instance desc.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_cm;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * 
 * Antennas Maximum Distance, in cm.
 * 
 */

public final class FD_AntMaxDist extends ByteFieldDesc {

  private static final Units<?> UNITS = U_cm.get();
  public static final String NAME = "Antennas Max Distance";
  public static final String MNEMONIC = "ANT_MAXD";
  public static final int LENGTH = 4;
  public static final String DESCRIPTION = "Antennas Maximum Distance, in " + UNITS.getNameSq();

  /**
   * Static fields initialise in textual order, so UNITS and DESCRIPTION must stay above desc;
   * below it, the constructor would receive null.
   */
  public static final FD_AntMaxDist desc = new FD_AntMaxDist();

  private FD_AntMaxDist() {
    super(NAME, UNITS, 0, LENGTH, MNEMONIC,
        DESCRIPTION);
    setMinVal(1.0);
    checkInit();
  }

}
