/*
 * Integer field described by FD_IonoReduction.desc; it adds no behavior.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Ionogram reduction flag field.
 */
public class F_IonoReduction extends IntegerField {
  public F_IonoReduction() {
    super(FD_IonoReduction.desc);
  }
}
