package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.ArrayOfBytes;

/**
 * Name of the station, as a string of 32 bytes.
 */
public class FS_StationName extends ArrayOfBytes {
  public static final String NAME = "Station Name";
  public static final String MNEMONIC = "STN";
  /**
   * Fixed byte count; changing it changes every structure holding this field.
   */
  public static final int LENGTH = 32;

  public FS_StationName() {
    super(MNEMONIC, NAME, LENGTH);
  }
}
