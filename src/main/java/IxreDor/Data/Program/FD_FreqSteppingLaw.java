package IxreDor.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/** Descriptor of Frequency Stepping Law field. */
public final class FD_FreqSteppingLaw extends ByteFieldDesc {
  //==========================================================================
  //Whether Built-in frequencies law is enabled (from Const)
  private static final boolean BUILT_IN_FREQS_ENABLED = Const.getBuiltinFreqsEnabled();
  //==========================================================================

  //--------------------------------------------------------------------------

  //For describing the fields

  public static final String NAME = "Freq Stepping Law";
  //Mnemonic name
  public static final String MNEMONIC = "F_STEPLAW";
  //Field length in bytes
  public static final int LENGTH = 1;

  /**
   * Blank final, assigned once in the static block below according to BUILT_IN_FREQS_ENABLED.
   */
  public static final String DESCRIPTION;

  //For using in other classes
  //Codes of possible values
  public static final int LINEAR=0;
  /**
   * The code values are not consecutive in the default list: BUILT_IN (4) is skipped when built-in
   * frequencies are disabled, while LIN_LOG keeps code 5.
   */
  public static final int LOG=1;
  public static final int FIXED=2;
  public static final int FLEX_LIST=3;
  public static final int BUILT_IN=4;
  public static final int LIN_LOG=5;

  /**
   * LIN_LOG is not part of this text, although it is an accepted code.
   */
  private static String tmpDesc=
    "Frequency stepping law:"+C.EOL+
    "  "+LINEAR+" = linear"+C.EOL+
    "  "+LOG+" = logarithmic"+C.EOL+
    "  "+FIXED+" = fixed"+C.EOL+
    "  "+FLEX_LIST+" = Flex List (user-defined list of operating frequencies)";
  //Builtin should be shown in description if enabled 
  static {//static bloc to initialize static variables
    // Static blocks run in textual order, so tmpDesc and the flag are already set here.
    if (BUILT_IN_FREQS_ENABLED) {
      // Appended without a code number, unlike the other entries.
      tmpDesc+=C.EOL+"Built-in frequencies";
    }
    // Must be assigned in this block, before desc is created further down, or the constructor
    // would read a null description.
    DESCRIPTION=tmpDesc;
  }

  //--------------------------------------------------------------------------

  private static long[] tmpCodes=
    {LINEAR,LOG,FIXED,FLEX_LIST,LIN_LOG};
  /**
   * Names line up by index with tmpCodes; keep both arrays in the same order.
   */
  private static String[] tmpNames=
    {"linear","log","fixed","FlexList","LinLog"};
  //codes and names should be extended if built-in is enabled
  static {
    if (BUILT_IN_FREQS_ENABLED) {
      // Both arrays are replaced together so that BUILT_IN sits in the same position in each.
      tmpCodes=new long[]{LINEAR,LOG,FIXED,FLEX_LIST,BUILT_IN,LIN_LOG};
      tmpNames=new String[]{"linear","log","fixed","FlexList","Built-in","LinLog"};
    }
  }
  //Codes and names of possible values
  private static final long[] codes=tmpCodes;
  /**
   * Read after both static blocks have run, so they hold the final, possibly extended, arrays.
   */
  private static final String[] names=tmpNames;

  //==========================================================================
  //The instantiation of this class
  public static final FD_FreqSteppingLaw desc=new FD_FreqSteppingLaw();

  //==========================================================================

  private FD_FreqSteppingLaw() {
    // DESCRIPTION and codes are already final by this point because desc is declared after the
    // static blocks.
    super(NAME,U_code.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
    // Which codes are accepted depends on whether built-in frequencies are enabled.
    setCodesNames(codes,names);
    checkInit();
  }
}
