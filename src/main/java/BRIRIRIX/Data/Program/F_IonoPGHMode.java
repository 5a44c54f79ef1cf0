package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Ionogram PGH mode flag field.
 */
public class F_IonoPGHMode extends IntegerField {
  public F_IonoPGHMode() {
    // Bound to the shared FD_IonoPGHMode.desc, which defines the field.
    super(FD_IonoPGHMode.desc);
  }
}
