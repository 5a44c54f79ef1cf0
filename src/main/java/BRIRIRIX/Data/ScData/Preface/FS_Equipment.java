package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.ArrayOfBytes;

/**
 * Model of the sounder equipment, as a string of 16 bytes.
 */
public class FS_Equipment extends ArrayOfBytes {
  public static final String NAME = "Equipment";
  public static final String MNEMONIC = "EQUIP";
  /**
   * Fixed byte count; changing it changes every structure holding this field.
   */
  public static final int LENGTH = 16;

  public FS_Equipment() {
    super(MNEMONIC, NAME, LENGTH);
  }
}
