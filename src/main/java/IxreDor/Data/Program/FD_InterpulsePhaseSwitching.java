package IxreDor.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/** Descriptor of field Interpulse Phase Switching */
public final class FD_InterpulsePhaseSwitching extends ByteFieldDesc {
  //For describing the field
  //Name
  public static final String NAME = "Interpulse Phase Switching";
  //Mnemonic name
  public static final String MNEMONIC = "IPS";
  //Field length in bytes
  public static final int LENGTH = 1;
  //Field description
  public static final String DESCRIPTION =
    "Interpulse Complementary Phase Switching:" + C.EOL +
    "  0 = disablee" + C.EOL +
    "  1 = enable";
  //Codes of possible values
  public static final int DISABLED=0;
  /**
   * The description text spells these codes out by hand, so keep it in step with these values when
   * changing them.
   */
  public static final int ENABLED=1;
  //Code values
  private static final long[] codes = {DISABLED,ENABLED};
  //Names corresponding to codes
  private static final String[] names={"disabled","enabled"};
  //--------------------------------------------------------------------------

  //The instantiation of this class
  public static final FD_InterpulsePhaseSwitching desc =
    new FD_InterpulsePhaseSwitching();

  //--------------------------------------------------------------------------

  private FD_InterpulsePhaseSwitching() {
    // Code units, for the two switch states.
    super(NAME,U_code.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
    // Only 0 and 1 are accepted; codes and names share their order.
    setCodesNames(codes,names);
    // Validation after the codes are registered.
    checkInit();
  }
}
