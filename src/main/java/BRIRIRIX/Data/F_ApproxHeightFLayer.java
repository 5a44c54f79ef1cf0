package BRIRIRIX.Data;

import IxreDor.Data.IntegerField;

/**
 * Approximate height of the F-layer field.
 */
public class F_ApproxHeightFLayer extends IntegerField {
  public F_ApproxHeightFLayer() {
    // All limits of the field come from FD_ApproxHeightFLayer.desc.
    super(FD_ApproxHeightFLayer.desc);
  }
}
