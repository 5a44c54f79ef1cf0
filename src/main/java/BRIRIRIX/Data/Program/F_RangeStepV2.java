package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * This is the Range Step Database Field.
 */
public class F_RangeStepV2 extends IntegerField {
  // Public Constructors ============================================================================
  /**
   * The standard constructor. Creates binary representation of an integer field in
   * not-initialized state.
   */
  public F_RangeStepV2() {
    // Values are counted in steps of 2500 m, as set by FD_RangeStepV2.
    super( FD_RangeStepV2.desc);
  }
}
