/*
 * Integer field described by FD_Latitude.desc; it adds no behavior.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Station latitude field.
 */
public class F_Latitude extends IntegerField {
  public F_Latitude() {
    super(FD_Latitude.desc);
  }
}
