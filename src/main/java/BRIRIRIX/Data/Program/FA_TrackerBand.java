package BRIRIRIX.Data.Program;

import IxreDor.Data.ArrayOfProFields;

/**
 * Array of tracker bands; its size is the number of tracker bands.
 */
public class FA_TrackerBand extends ArrayOfProFields<TrackerBand> {
  public static final String NAME = "Tracker Bands Array";
  public static final String MNEMONIC = "TR_BAND_ARRAY";

  public FA_TrackerBand() {
    // The element is built with the empty constructor, so no band values are checked here.
    super(MNEMONIC, NAME, new TrackerBand());
  }
}
