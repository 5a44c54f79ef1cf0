/*
 * Integer field described by FD_RangeStep.desc; it adds no behavior.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Range step field.
 */
public class F_RangeStep extends IntegerField {
  public F_RangeStep() {
    super(FD_RangeStep.desc);
  }
}
