/*
 * Integer field described by FD_EndRange.desc; it adds no behavior.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * End range field.
 */
public class F_EndRange extends IntegerField {
  public F_EndRange() {
    super(FD_EndRange.desc);
  }
}
