/*
 * Declares the six-byte transmitter ID field, held as an array of bytes, with its name, mnemonic
 * and description constants.
 */
package BRIRIRIX.Data.Program;

import General.C;

import IxreDor.Data.ArrayOfBytes;

/**
 * Transmitter ID string field.
 */
public class FS_TransmitterID extends ArrayOfBytes {
  static final public String NAME =  "Transmitter Ident";
  static final public String MNEMONIC = "TX_ID";
  static final public int LENGTH = 6;
  static final public String DESCRIPTION = 
    "Transmitter ID, in supporting of oblique sounding and surveillance modes" + C.EOL +
    "For oblique sounding experiments with other DPS transmitters, " + C.EOL+
    "TX_ID is DPSXXX, where XXX is Station ID";
  // Public Constructors ============================================================================
  public FS_TransmitterID() {
    // These literals repeat MNEMONIC, NAME and LENGTH, so changing one copy alone would make the
    // constants and the field disagree.
    super( "TX_ID", "Transmitter Ident", 6);
  }
}
