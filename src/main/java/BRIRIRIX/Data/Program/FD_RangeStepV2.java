package BRIRIRIX.Data.Program;

import General.Quantities.U_m;

import IxreDor.Data.Program.FD_AbstractRangeStep;

/**
 * This is the Field Description of the *Range Step*.
 * <br> Represents step between ranges contained in output file.
 */
public final class FD_RangeStepV2 extends FD_AbstractRangeStep {
  /** Default range step. */
  static private final int DEFAULAT = 1;
  /** Minimum range step. */
  static private final int MIN_STEP = 1;
  
  /**
   * Built at class load with a default and minimum step of 1.
   */
  static public final FD_RangeStepV2 desc = new FD_RangeStepV2();
  // Private Constructors ===========================================================================
  /** The only constructor.  */
  private FD_RangeStepV2() {
    // The step is counted in units of 2500 m, so a stored step of 1 means 2.5 km.
    super( U_m.get(2500), DEFAULAT, MIN_STEP);
  }
}
