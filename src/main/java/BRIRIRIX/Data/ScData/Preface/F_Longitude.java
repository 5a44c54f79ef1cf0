/*
 * Integer field described by FD_Longitude.desc; it adds no behavior.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Station longitude field.
 */
public class F_Longitude extends IntegerField {
  public F_Longitude() {
    super(FD_Longitude.desc);
  }
}
