/*
 * Integer field described by FD_AutoDrift.desc; it adds no behavior.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Auto-drift field.
 */
public class F_AutoDrift extends IntegerField {
  public F_AutoDrift() {
    super(FD_AutoDrift.desc);
  }
}
