package IxreDor.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/** Descriptor of field fixed frequency repeats. */
public final class FD_FixedFreqRep extends ByteFieldDesc {
  //Name
  public static final String NAME = "Fixed Freq Repeats";
  //Mnemonic name
  public static final String MNEMONIC = "FF_REP";
  //Field length in bytes
  public static final int LENGTH=1;
  //Field description
  public static final String DESCRIPTION =
    "This field used when Frequency Stepping Law is Fixed Frequency";

  /**
   * Created last, after the string constants it uses.
   */
  public static final FD_FixedFreqRep desc = new FD_FixedFreqRep();
  //--------------------------------------------------------------------------

  private FD_FixedFreqRep() {
    super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
    // Only the minimum is set, so at least one repeat is required; the upper limit is left to the
    // descriptor itself.
    setMinVal(1);
    checkInit();
  }
}
