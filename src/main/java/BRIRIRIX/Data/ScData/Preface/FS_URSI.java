package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.ArrayOfBytes;

/**
 * URSI code of the station, as a string of 5 bytes.
 */
public class FS_URSI extends ArrayOfBytes {
  public static final String NAME = "URSI Code";
  public static final String MNEMONIC = "URSI";
  /**
   * Fixed byte count; changing it changes the holding structure's layout.
   */
  public static final int LENGTH = 5;

  public FS_URSI() {
    super(MNEMONIC, NAME, LENGTH);
  }
}
