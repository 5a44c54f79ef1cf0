/*
 * Integer field holding the receiver card version, laid out by FD_RxCardVersion.desc.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Receiver card version field.
 */
public class F_RxCardVersion extends IntegerField {
  public F_RxCardVersion() {
    super(FD_RxCardVersion.desc);
  }
}
