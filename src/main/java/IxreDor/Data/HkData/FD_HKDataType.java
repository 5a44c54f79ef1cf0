package IxreDor.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/** Descriptor of field Housekeeping Data Type. */
public final class FD_HKDataType extends ByteFieldDesc {
  //Name
  public static final String NAME = "Housekeeping Data Type";
  //Mnemonic name
  public static final String MNEMONIC = "HK_TYPE";
  //Field length in bytes
  public static final int LENGTH = 1;
  //Field description
  public static final String DESCRIPTION =
    "Type of the housekeeping data that follows (index among the application's housekeeping data)";

  //The instantiation of this class
  public static final FD_HKDataType desc = new FD_HKDataType();

  private FD_HKDataType() {
    super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
    // Checked once, when the single instance desc is created.
    checkInit();
  }
}
