package BRIRIRIX.Data.Program;

import IxreDor.Const;
import IxreDor.Data.Program.FD_AbstractStartRange;

/**
 * This is the Field Description of the *Start Range*, in the distance units of the application,
 * within its minimum and maximum distance.
 */
public final class FD_StartRange extends FD_AbstractStartRange {

  /**
   * Bounds and units are read from Const once, when this descriptor is built.
   */
  static public final FD_StartRange desc = new FD_StartRange();

  private FD_StartRange() {
    super(Const.getDistanceUnits(), Const.getMinDistance(), Const.getMaxDistance());
  }
}
