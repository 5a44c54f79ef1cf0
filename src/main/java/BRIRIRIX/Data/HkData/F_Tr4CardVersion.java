/*
 * Integer field holding the tracker 4 card version, from FD_Tr4CardVersion.desc.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Tracker 4 card version field.
 */
public class F_Tr4CardVersion extends IntegerField {
  public F_Tr4CardVersion() {
    super(FD_Tr4CardVersion.desc);
  }
}
