/*
 * Integer field described by FD_ConstantGain.desc; it adds no behavior.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Constant gain field.
 */
public class F_ConstantGain extends IntegerField {
  public F_ConstantGain() {
    super(FD_ConstantGain.desc);
  }
}
