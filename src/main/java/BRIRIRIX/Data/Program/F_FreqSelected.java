/*
 * Integer field described by FD_FreqSelected.desc; it adds no behavior.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Selected frequencies field.
 */
public class F_FreqSelected extends IntegerField {
  public F_FreqSelected() {
    super(FD_FreqSelected.desc);
  }
}
