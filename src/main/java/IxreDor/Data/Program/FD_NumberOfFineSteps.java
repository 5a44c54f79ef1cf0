package IxreDor.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/** Descriptor of field Number Of Fine Steps. */
public final class FD_NumberOfFineSteps extends ByteFieldDesc {
  /** Largest number of fine steps on one coarse frequency. */
  public static final int MAX_NUMBER_OF_FINE_STEPS = 16;

  //For describing the field
  //Name
  public static final String NAME = "Number Of Fine Steps";
  //Mnemonic name
  public static final String MNEMONIC = "NFS";
  //Field length in bytes
  public static final int LENGTH = 1;
  //Field description
  public static final String DESCRIPTION =
    "Number of fine frequency steps on each coarse frequency, 1 - "+MAX_NUMBER_OF_FINE_STEPS;

  //The instantiation of this class
  public static final FD_NumberOfFineSteps desc = new FD_NumberOfFineSteps();

  /**
   * Private so that desc stays the only instance.
   */
  private FD_NumberOfFineSteps() {
    super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
    // Zero fine steps is not allowed; the upper bound is the constant also quoted in the
    // description.
    setMinMaxVal(1,MAX_NUMBER_OF_FINE_STEPS);
    checkInit();
  }
}
