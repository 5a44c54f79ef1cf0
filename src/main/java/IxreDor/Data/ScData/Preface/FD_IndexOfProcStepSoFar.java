package IxreDor.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;


/**
 * Descriptor for a two-byte processing step index; the single shared instance is reached through
 * desc.
 */
public class FD_IndexOfProcStepSoFar extends ByteFieldDesc {
  public static final String    NAME = "Index Of Proc Step So Far";
  public static final String MNEMONIC = "PROC_IND_SO_FAR";
  public static final int      LENGTH = 2;
  public static final String DESCRIPTION = "Index Of Processing Step So Far";
  public static final FD_IndexOfProcStepSoFar desc = new FD_IndexOfProcStepSoFar();
private FD_IndexOfProcStepSoFar() {
  super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
  checkInit();
}

}
