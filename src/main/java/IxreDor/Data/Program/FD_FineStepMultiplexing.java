package IxreDor.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**Descriptor of field Fine Step Multiplexing. */
public final class FD_FineStepMultiplexing extends ByteFieldDesc {
  //==========================================================================
  //For using in other classes
  public static final int CODE_DISABLED=0;
  /**
   * These codes and names are public so other classes can compare against them; CODES and NAMES
   * must keep matching order.
   */
  public static final int CODE_ENABLED=1;
  public static final String NAME_DISABLED="disabled";
  public static final String NAME_ENABLED="enabled";
  //cod values
  public static final long[] CODES={CODE_DISABLED,CODE_ENABLED};
  //names corresponding to codes
  public static final String[] NAMES={NAME_DISABLED,NAME_ENABLED};
  //==========================================================================

  //For describing the filed
  //Name
  public static final String NAME = "Fine Step Multiplexing";
  //Mnemonic name
  public static final String MNEMONIC = "MXFS";
  //Field length in bytes
  public static final int LENGTH = 1;
  //Field description
  public static final String DESCRIPTION =
    "Fine step multiplexing:"+C.EOL+
    "  "+CODE_DISABLED+" = "+NAME_DISABLED+C.EOL+
    "  "+CODE_ENABLED+" = "+NAME_ENABLED;
  //--------------------------------------------------------------------------

  //The instantiation of this class
  public static final FD_FineStepMultiplexing desc = new FD_FineStepMultiplexing();
  //==========================================================================

  private FD_FineStepMultiplexing() {
    // Code units, because the value is one of the listed codes.
    super(NAME,U_code.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
    // Only 0 and 1 are registered as possible values.
    setCodesNames(CODES,NAMES);
    // Validation after the codes are applied.
    checkInit();
  }
}
