package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Antenna Y coordinate field.
 */
public class F_AntYCoor extends IntegerField {
  public F_AntYCoor() {
    // Bound to the shared FD_AntYCoor.desc, which defines the field.
    super(FD_AntYCoor.desc);
  }
}
