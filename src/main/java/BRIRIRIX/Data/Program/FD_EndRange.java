package BRIRIRIX.Data.Program;

import IxreDor.Const;
import IxreDor.Data.Program.FD_AbstractEndRange;

/**
 * This is the Field Description of the *End Range*, in the distance units of the application,
 * within its minimum and maximum distance.
 */
public final class FD_EndRange extends FD_AbstractEndRange {

  /**
   * Bounds and units are read from Const once, when this descriptor is built.
   */
  static public final FD_EndRange desc = new FD_EndRange();

  private FD_EndRange() {
    super(Const.getDistanceUnits(), Const.getMinDistance(), Const.getMaxDistance());
  }
}
