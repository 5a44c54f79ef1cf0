/*
 * Integer field described by FD_SID.desc; it adds no behavior.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Station ID field.
 */
public class F_SID extends IntegerField {
  public F_SID() {
    super(FD_SID.desc);
  }
}
