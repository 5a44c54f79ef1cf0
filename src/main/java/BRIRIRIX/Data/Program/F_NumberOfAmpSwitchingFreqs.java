package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Number of amplifier switching frequencies field.
 */
public class F_NumberOfAmpSwitchingFreqs extends IntegerField {
  public F_NumberOfAmpSwitchingFreqs() {
    // Bound to the shared FD_NumberOfAmpSwitchingFreqs.desc, which defines the field.
    super(FD_NumberOfAmpSwitchingFreqs.desc);
  }
}
