/*
 * Integer field holding the BIT card version, laid out by FD_BITCardVersion.desc.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * BIT card version field.
 */
public class F_BITCardVersion extends IntegerField {
  public F_BITCardVersion() {
    super(FD_BITCardVersion.desc);
  }
}
