package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Number of tracker bands field.
 */
public class F_NumberOfTrackerBands extends IntegerField {
  public F_NumberOfTrackerBands() {
    // Bound to the shared FD_NumberOfTrackerBands.desc, which defines the field.
    super(FD_NumberOfTrackerBands.desc);
  }
}
