package BRIRIRIX.Data.Program;

import IxreDor.Const;
import IxreDor.Data.Program.FD_AbstractRangeStep;

/**
 * This is the Field Description of the *Range Step*, in the distance units of the application;
 * the one-byte field holds steps from 1 to 255 units.
 */
public final class FD_RangeStep extends FD_AbstractRangeStep {
  /**
   * Zero is excluded; 255 is the largest value that fits the one-byte field.
   */
  static private final int MIN_STEP = 1;
  static private final int MAX_STEP = 255;

  static public final FD_RangeStep desc = new FD_RangeStep();

  private FD_RangeStep() {
    super(Const.getDistanceUnits(), MIN_STEP, MAX_STEP);
  }
}
