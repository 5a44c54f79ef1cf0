package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * The field of the *Number of Ranges to Output*.
 */
public class F_NumberOfRangesToOutput extends IntegerField {
  // Public Constructors ============================================================================
  /**
   * The standard constructor. Creates binary representation of an integer field in
   * not-initialized state.
   */
  public F_NumberOfRangesToOutput() {
    // Range limits and encoding come entirely from FD_NumberOfRangesToOutput.desc.
    super( FD_NumberOfRangesToOutput.desc);
  }
}
