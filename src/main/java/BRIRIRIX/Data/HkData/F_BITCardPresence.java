package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * BIT card presence flag field.
 */
public class F_BITCardPresence extends IntegerField {
  public F_BITCardPresence() {
    // Uses the one shared BIT descriptor, like every other BIT card presence field.
    super(FD_CardPresence.BIT);
  }
}
