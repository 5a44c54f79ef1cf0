package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Bottom of the range window field.
 */
public class F_BottomOfRangeWindow extends IntegerField {
  public F_BottomOfRangeWindow() {
    // Bound to the shared FD_BottomOfRangeWindow.desc, which defines the field.
    super(FD_BottomOfRangeWindow.desc);
  }
}
