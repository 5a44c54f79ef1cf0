package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Transmitter card presence flag field.
 */
public class F_TxCardPresence extends IntegerField {
  public F_TxCardPresence() {
    // Uses the one shared TRANSMITTER descriptor, like every other transmitter presence field.
    super(FD_CardPresence.TRANSMITTER);
  }
}
