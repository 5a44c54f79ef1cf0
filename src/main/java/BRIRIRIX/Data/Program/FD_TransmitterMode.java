/*
 * Describes the one-byte transmitter mode code, 0 for radio silence and 1 for on. The codes and
 * their names are registered on the single shared instance built when the class loads.
 */
package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**
 * This is the Field Description of the *Transmitter Mode*.
 * <pre>
 * Values are: 
 *  {code}0{/code} - radio silence,
 *  {code}1{/code} - on.
 * </pre>
 */
public final class FD_TransmitterMode extends ByteFieldDesc {
  // Constants ======================================================================================
  static final public String NAME =  "Transmitter Mode";
  static final public String MNEMONIC = "TM";
  static final public int LENGTH = 1;
  static final public int DISABLED = 0;
  static final public int ENABLED = 1;
  /**
   * The description labels the codes off and on, while the names registered below call them radio
   * silence and on.
   */
  static final public String DESCRIPTION = 
    "Transmitter mode:" + C.EOL +
    "  " + DISABLED + " = off" + C.EOL +
    "  " + ENABLED + " = on (active sounding )";

  /**
   * Codes and names pair by index: DISABLED (0) goes with radio silence and ENABLED (1) with on.
   */
  static final private long[] codes = { DISABLED, ENABLED };
  static final private String[] names = { "radio silence", "on" };

  /**
   * Declared after codes and names, which the constructor reads; static fields initialise in
   * textual order, so placed higher it would pass nulls.
   */
  static final public FD_TransmitterMode desc = new FD_TransmitterMode();  
  // Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_TransmitterMode() {
    super( NAME, U_code.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    setCodesNames( codes, names);
    checkInit();
  }
}
