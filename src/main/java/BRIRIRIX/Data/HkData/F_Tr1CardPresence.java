package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Tracker 1 card presence flag field.
 */
public class F_Tr1CardPresence extends IntegerField {
  public F_Tr1CardPresence() {
    // Uses the one shared TRACKER1 descriptor, like every other tracker 1 presence field.
    super(FD_CardPresence.TRACKER1);
  }
}
