package IxreDor.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/** Descriptor of field Data Processing Index. */
public final class FD_DPIndex extends ByteFieldDesc {
  //Name
  public static final String NAME = "Data Processing Index";
  //Mnemonic name
  public static final String MNEMONIC = "DP_INDEX";
  //Field length in bytes
  public static final int LENGTH = 1;
  //Field description
  public static final String DESCRIPTION =
    "Index of the data processing (chain of process steps) of the operation";

  //The instantiation of this class
  public static final FD_DPIndex desc = new FD_DPIndex();

  /**
   * Private so that desc stays the only instance; unlike Number Of Fine Steps, no bounds are set
   * before checkInit.
   */
  private FD_DPIndex() {
    super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
    checkInit();
  }
}
