package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Antenna switch card version field.
 */
public class F_AntSwCardVersion extends IntegerField {
  public F_AntSwCardVersion() {
    // Every field built here shares the static FD_AntSwCardVersion descriptor.
    super(FD_AntSwCardVersion.desc);
  }
}
