package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.ArrayOfProFields;

/**
 * Array of antenna coordinates; its size is the number of antennas.
 */
public class FA_AntCoords extends ArrayOfProFields<AntCoords> {
  public static final String NAME = "Antennas' Coordinates";
  public static final String MNEMONIC = "ANT_COOR_ARRAY";

  public FA_AntCoords() {
    // The element is built with the empty AntCoords constructor, so no values are set.
    super(MNEMONIC, NAME, new AntCoords());
  }
}
