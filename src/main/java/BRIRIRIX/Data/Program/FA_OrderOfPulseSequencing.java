package BRIRIRIX.Data.Program;

import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.IntegerField;

/**
 * Order of pulse sequencing: an array of pulse ordering codes.
 */
public class FA_OrderOfPulseSequencing extends ArrayOfProFields<IntegerField> {
  public static final String NAME = "Order of Pulse Sequencing";
  public static final String MNEMONIC = "PULSE_SEQ";

  public FA_OrderOfPulseSequencing() {
    // Every element of the array is an IntegerField described by FD_PulseOrderingCode.desc.
    super(MNEMONIC, NAME, new IntegerField(FD_PulseOrderingCode.desc));
  }
}
