package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Antenna Z coordinate field.
 */
public class F_AntZCoor extends IntegerField {
  public F_AntZCoor() {
    // Bound to the shared FD_AntZCoor.desc, which defines the field.
    super(FD_AntZCoor.desc);
  }
}
