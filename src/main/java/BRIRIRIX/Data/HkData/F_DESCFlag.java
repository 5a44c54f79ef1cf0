/*
 * Integer field whose layout and meaning come from FD_DESCFlag.desc.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * DESC flag field.
 */
public class F_DESCFlag extends IntegerField {
  public F_DESCFlag() {
    super(FD_DESCFlag.desc);
  }
}
