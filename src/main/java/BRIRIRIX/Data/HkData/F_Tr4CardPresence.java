package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Tracker 4 card presence flag field.
 */
public class F_Tr4CardPresence extends IntegerField {
  public F_Tr4CardPresence() {
    // Uses the one shared TRACKER4 descriptor, like every other tracker 4 presence field.
    super(FD_CardPresence.TRACKER4);
  }
}
