package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Preprocessor card presence flag field.
 */
public class F_PrepCardPresence extends IntegerField {
  public F_PrepCardPresence() {
    // Uses the one shared PREPROCESSOR descriptor, like every other preprocessor presence field.
    super(FD_CardPresence.PREPROCESSOR);
  }
}
