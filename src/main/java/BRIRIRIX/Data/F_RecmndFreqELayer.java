package BRIRIRIX.Data;

import IxreDor.Data.IntegerField;

/**
 * Recommended frequency for the E-layer field.
 */
public class F_RecmndFreqELayer extends IntegerField {
  public F_RecmndFreqELayer() {
    // All limits of the field come from FD_RecmndFreqELayer.desc.
    super(FD_RecmndFreqELayer.desc);
  }
}
