package IxreDor.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;


/**
 * Descriptor for a one-byte count of processing steps; the single shared instance is reached
 * through desc, so the constructor stays private.
 */
public final class FD_ESCProcSteps extends ByteFieldDesc {
  public static final String    NAME = "ESC Processes Steps";
  public static final String MNEMONIC = "NP_ESC";
  public static final int      LENGTH = 1;
  public static final String DESCRIPTION = "Number of Process Steps that have been done by ESC";
  public static final FD_ESCProcSteps desc = new FD_ESCProcSteps(); 
private FD_ESCProcSteps() {
  super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
  checkInit();
}
}
