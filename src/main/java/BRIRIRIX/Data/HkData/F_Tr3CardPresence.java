package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Tracker 3 card presence flag field.
 */
public class F_Tr3CardPresence extends IntegerField {
  public F_Tr3CardPresence() {
    // Uses the one shared TRACKER3 descriptor, like every other tracker 3 presence field.
    super(FD_CardPresence.TRACKER3);
  }
}
