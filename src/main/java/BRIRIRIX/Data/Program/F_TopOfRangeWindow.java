package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Top of the range window field.
 */
public class F_TopOfRangeWindow extends IntegerField {
  public F_TopOfRangeWindow() {
    // Bound to the shared FD_TopOfRangeWindow.desc, which defines the field.
    super(FD_TopOfRangeWindow.desc);
  }
}
