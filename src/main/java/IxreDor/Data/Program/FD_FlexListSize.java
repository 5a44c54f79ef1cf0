package IxreDor.Data.Program;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/** Descriptor of field Flex List Size. */
public final class FD_FlexListSize extends ByteFieldDesc {
  /** Maximal size of flexible frequency table. */
  public static final int MAX_FLEX_FREQ_TABLE_SIZE =
    Const.getMaxSizeOfFreqFlexTable();
  
  //For describing the field
  //Name
  public static final String NAME = "Flexible List Size"; 
  //Mnemonic name 
  public static final String MNEMONIC = "FLEX_SIZE";
  //Field length in bytes 
  public static final int LENGTH = 1;
  //Field description
  public static final String DESCRIPTION =
    "Flexible list size contains frequencies that will be used "+
      " if FreqSteppingLaw equals to 3";
  
  public static final FD_FlexListSize desc = new FD_FlexListSize();
  
  private FD_FlexListSize() {
    // The value is a count, so number units are used.
    super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
    // Only the maximum is set, so a size of zero is not rejected here.
    setMaxVal(MAX_FLEX_FREQ_TABLE_SIZE);
    // Validation runs after the limit is applied.
    checkInit();
  }
}
