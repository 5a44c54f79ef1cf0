/*
 * Describes a count of amplifier switching frequencies, with no code table, and shares one
 * instance as desc.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

//*******************************************************************************

public final class FD_NumberOfAmpSwitchingFreqs extends ByteFieldDesc
{
 public static final String NAME = "Number Of Amplifier Switching Frequencies";
 public static final String MNEMONIC = "SIZE";
 public static final int LENGTH = 1;
 public static final String DESCRIPTION =
                  "Number Of Amplifier Switching Frequencies";

 public static final FD_NumberOfAmpSwitchingFreqs desc =
        new FD_NumberOfAmpSwitchingFreqs();

//==================================================

 private FD_NumberOfAmpSwitchingFreqs()
 {
  // No minimum, maximum or allowed set is applied here, unlike FD_NumberOfTrackerBands or
  // FD_NumberOfRangesToOutput, so any limits come only from the base class.
  super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
  checkInit();
 }

//--------------------------------------------------

}
