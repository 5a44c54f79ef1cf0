/*
 * Integer field holding the tracker 2 card version, from FD_Tr2CardVersion.desc.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Tracker 2 card version field.
 */
public class F_Tr2CardVersion extends IntegerField {
  public F_Tr2CardVersion() {
    super(FD_Tr2CardVersion.desc);
  }
}
