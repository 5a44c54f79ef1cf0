/*
 * Describes the number of range bins to sample, a count whose permitted values are only 256, 512
 * and 1024, and shares one instance as desc.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

//*******************************************************************************

public final class FD_NumberOfRangeBinsToSample extends ByteFieldDesc
{
 public static final String NAME = "Number of Range Bins to Sample";
 public static final String MNEMONIC = "NRS";
 public static final int LENGTH = 2;

 public static final String DESCRIPTION = "";

 public static final FD_NumberOfRangeBinsToSample desc =
        new FD_NumberOfRangeBinsToSample();

//===============================================

 private FD_NumberOfRangeBinsToSample()
 {
  super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
  // Each permitted count doubles the one before it, and any further count has to be added to this
  // array.
  setSet(new long[] {256,512,1024});
  checkInit();
 }

//-----------------------------------------------

}
