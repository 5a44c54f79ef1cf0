package IxreDor.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**Descriptor of field Multiple Frequency Operation. */
public final class FD_MultipleFreqOperation extends ByteFieldDesc {
  //For describing the field

  public static final String NAME = "Multiple Freq Operation";
  //Mnemonic name
  public static final String MNEMONIC = "M";
  //Field length in bytes
  public static final int LENGTH = 1;
  //Field description
  public static final String DESCRIPTION =
    "Multiple frequency operation:" + C.EOL +
    "  0 = single frequency mode"+ C.EOL +
    "  1 = dual frequency mode"+C.EOL +
    "  2 = quadruple frequency mode";
  //Codes of possible values
  public static final int SINGLE=0;
  /**
   * Code values are 0, 1 and 2 as in DESCRIPTION; keep both in step.
   */
  public static final int DUAL=1;
  public static final int QUADRUPLE=2;
  //Code values
  private static final long[] codes = {SINGLE,DUAL,QUADRUPLE};
  //Names corresponding to codes
  private static final String[] names={"single","dual","quadruple"};

  //--------------------------------------------------------------------------

  //The instantiation of this class
  public static final FD_MultipleFreqOperation desc =
    new FD_MultipleFreqOperation();
  //--------------------------------------------------------------------------

  private FD_MultipleFreqOperation() {
    // The value is a mode code, not a frequency count.
    super(NAME,U_code.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
    // Codes and names are paired by index.
    setCodesNames(codes,names);
    // Validation after the codes are registered.
    checkInit();
  }
}
