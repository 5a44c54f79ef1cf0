package BRIRIRIX.Data;

import IxreDor.Data.IntegerField;

/**
 * Approximate height of the E-layer field.
 */
public class F_ApproxHeightELayer extends IntegerField {
  public F_ApproxHeightELayer() {
    // All limits of the field come from FD_ApproxHeightELayer.desc.
    super(FD_ApproxHeightELayer.desc);
  }
}
