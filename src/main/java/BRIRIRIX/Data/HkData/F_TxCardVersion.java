/*
 * Integer field holding the transmitter card version, laid out by FD_TxCardVersion.desc.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * Transmitter card version field.
 */
public class F_TxCardVersion extends IntegerField {
  public F_TxCardVersion() {
    super(FD_TxCardVersion.desc);
  }
}
