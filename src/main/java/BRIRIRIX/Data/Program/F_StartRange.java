/*
 * Integer field described by FD_StartRange.desc; it adds no behavior.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Start range field.
 */
public class F_StartRange extends IntegerField {
  public F_StartRange() {
    super(FD_StartRange.desc);
  }
}
