package IxreDor.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/** Descriptor of field Auto Gain Control. */
public final class FD_AutoGainControl extends ByteFieldDesc {
  //==========================================================================
  //For using in other classes
  /** Fixed gain code. */
  public static final int FIXED = 0;
  /** Create gain table before sounding program and use it. */
  public static final int CREATE = 1;
  /** Use existing gain table. */
  public static final int USE_EXISTING = 2;
  /** Use trial pulses. */
  public static final int USE_TRIAL_PULSES = 3;
  //==========================================================================

  //==========================================================================
  //For describing the field
  //Name
  public static final String NAME = "Auto Gain Control";
  //Mnemonic name
  public static final String MNEMONIC = "AGC";
  //Field length in bytes
  public static final int LENGTH = 1;
  //Field description
  public static final String DESCRIPTION =
    "Auto Gain Control:"+C.EOL+
    "  "+FIXED+" = fixed gain"+C.EOL+
    "  "+CREATE+" = create gain table before sounding program and use it"+
       C.EOL+
    "  "+USE_EXISTING+" = use existing gain table";
  //Codes of possible values
  private static final long[] codes = {FIXED,CREATE,USE_EXISTING};
  //Names of possible values
  private static final String[] names = {"fixed",
                                         "create gain table",
                                         "use existing gain table"};
  //==========================================================================

  //--------------------------------------------------------------------------

  //The instantiation of this class
  public static final FD_AutoGainControl desc=new FD_AutoGainControl();

  //--------------------------------------------------------------------------

  private FD_AutoGainControl() {
    // Code units mark the value as an enumerated code rather than a physical quantity.
    super(NAME,U_code.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
    // Only FIXED, CREATE and USE_EXISTING are registered; USE_TRIAL_PULSES is declared above but
    // is not among the accepted codes or in DESCRIPTION. The codes and names arrays must stay the
    // same length and in matching order.
    setCodesNames(codes,names);
    // Runs after the codes are set so validation sees the complete descriptor.
    checkInit();
  }
}
