package BRIRIRIX.Data.Program;

import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.IntegerField;

/**
 * Array of amplifier switching frequencies; its size is given by the SIZE field.
 */
public class FA_AmpSwitchingFreqs extends ArrayOfProFields<IntegerField> {
  public static final String NAME = "Amplifier Switching Frequencies";
  public static final String MNEMONIC = "AMP_SW_FREQS_ARR";

  public FA_AmpSwitchingFreqs() {
    // Unlike the fixed four-case array, no count is passed here; FD_AmpSwitchingFreq.desc
    // describes each element.
    super(MNEMONIC, NAME, new IntegerField(FD_AmpSwitchingFreq.desc));
  }
}
