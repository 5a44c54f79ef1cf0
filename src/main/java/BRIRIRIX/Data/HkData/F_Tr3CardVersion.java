/*
 * Integer field holding the tracker 3 card version, from FD_Tr3CardVersion.desc.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Tracker 3 card version field.
 */
public class F_Tr3CardVersion extends IntegerField {
  public F_Tr3CardVersion() {
    super(FD_Tr3CardVersion.desc);
  }
}
