package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Antenna switch card presence flag field.
 */
public class F_AntSwCardPresence extends IntegerField {
  public F_AntSwCardPresence() {
    // Uses the one shared ANTENNA_SWITCH descriptor, like every other antenna switch presence
    // field.
    super(FD_CardPresence.ANTENNA_SWITCH);
  }
}
