/*
 * Integer field for the preprocessor card version, described by FD_PrepCardVersion.desc.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Preprocessor card version field.
 */
public class F_PrepCardVersion extends IntegerField {
  public F_PrepCardVersion() {
    super(FD_PrepCardVersion.desc);
  }
}
