/*
 * Integer field holding the tracker 1 card version, from FD_Tr1CardVersion.desc.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Tracker 1 card version field.
 */
public class F_Tr1CardVersion extends IntegerField {
  public F_Tr1CardVersion() {
    super(FD_Tr1CardVersion.desc);
  }
}
