package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import IxreDor.Data.IntegerField;

/**
 * The integer field holding the databin format.
 */
public class F_BinFormat extends IntegerField {
  // Public Constructors ============================================================================
  /**
   * The standard constructor. Creates binary representation of an integer field in
   * not-initialized state.
   */
  public F_BinFormat() {
    super( FD_BinFormat.desc);
  }
  // Public Methods =================================================================================
  /**
   * Checks the databin format against the given sounding data processing.
   * Returns null if compatible, otherwise an error message.
   */
  public String checkCompatibility( int soundDataProcessing) {
    // A processing index outside the table is treated as a caller error and thrown, while a bad
    // stored format only produces a message.
    if( soundDataProcessing < 0)
      throw new IllegalArgumentException( "*soundDataProcessing* = " + 
      soundDataProcessing + ", is less than 0");
    if( soundDataProcessing >= BRIRIRIX_Constants.SND_DP_BIN_FORMATS.length)
      throw new IllegalArgumentException( "*soundDataProcessing* = " + 
      soundDataProcessing + ", is greater or equal than " + BRIRIRIX_Constants.SND_DP_BIN_FORMATS.length);

    int value = intValue();
      
    if( value < 0)
      return "Databin format = " + value + ", is less than 0";
    // Each processing mode has its own count of formats; for example, if that row has 3 entries,
    // only values 0 to 2 pass.
    if( value >= BRIRIRIX_Constants.SND_DP_BIN_FORMATS[soundDataProcessing].length)
      return "Databin format = " + value + ", for data processing = " + soundDataProcessing 
        + ", is >= than " + BRIRIRIX_Constants.SND_DP_BIN_FORMATS[soundDataProcessing].length;
    else
      return null;
  }
}
