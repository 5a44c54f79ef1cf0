package BRIRIRIX.Data;

import IxreDor.Data.IntegerField;

/**
 * Recommended frequency for the F-layer field.
 */
public class F_RecmndFreqFLayer extends IntegerField {
  public F_RecmndFreqFLayer() {
    // All limits of the field come from FD_RecmndFreqFLayer.desc.
    super(FD_RecmndFreqFLayer.desc);
  }
}
