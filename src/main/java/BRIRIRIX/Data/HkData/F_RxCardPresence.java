package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Receiver card presence flag field.
 */
public class F_RxCardPresence extends IntegerField {
  public F_RxCardPresence() {
    // Uses the one shared RECEIVER descriptor, like every other receiver presence field.
    super(FD_CardPresence.RECEIVER);
  }
}
