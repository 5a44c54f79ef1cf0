package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Tracker 2 card presence flag field.
 */
public class F_Tr2CardPresence extends IntegerField {
  public F_Tr2CardPresence() {
    // Uses the one shared TRACKER2 descriptor, like every other tracker 2 presence field.
    super(FD_CardPresence.TRACKER2);
  }
}
