package BRIRIRIX.Data.Program;

import IxreDor.Data.FD_AbstractOpOption;
import IxreDor.Data.IntegerField;

/**
 * The Operation Option field; its descriptor depends on the operation code.
 */
public class F_OpOption extends IntegerField {
  /**
   * @param operationCode 1 = sounding, 2 = built-in test, 3 = channel equalizing,
   *        4 = tracker calibration
   */
  public F_OpOption(int operationCode) {
    // The static lookup runs before the field exists, so an unknown code fails before anything is
    // built.
    super(getDesc(operationCode));
  }

  /**
   * Codes 1 to 4 are the only ones accepted; any other throws.
   */
  private static FD_AbstractOpOption getDesc(int operationCode) {
    switch (operationCode) {
    case 1:
      return FD_OpOptionS.desc;
    case 2:
      return FD_OpOptionBIT.desc;
    case 3:
      return FD_OpOptionCEQ.desc;
    case 4:
      return FD_OpOptionTrackerCal.desc;
    default:
      throw new IllegalArgumentException("illegal operation code, " + operationCode);
    }
  }
}
