package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Antenna X coordinate field.
 */
public class F_AntXCoor extends IntegerField {
  public F_AntXCoor() {
    // Bound to the shared FD_AntXCoor.desc, which defines the field.
    super(FD_AntXCoor.desc);
  }
}
