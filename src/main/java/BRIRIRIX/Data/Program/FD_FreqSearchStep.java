/*
 * Describes the frequency search step field in kHz, which accepts only the values 5 to 30 in steps
 * of 5, and shares one instance as desc.
 */
package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_kHz;

import IxreDor.Data.ByteFieldDesc;

//*******************************************************************************
// Frequency Search Step.
//
//

public final class FD_FreqSearchStep extends ByteFieldDesc
{
 public static final String NAME = "Freq Search Step";
 public static final String MNEMONIC = "FSS";
 public static final int LENGTH = 1;

 public static final String DESCRIPTION =
  "Frequency Search Step:"+C.EOL+
  "   5 =  5 kHz"+C.EOL+
  "  10 = 10 kHz"+C.EOL+
  "  15 = 15 kHz" +C.EOL+
  "  20 = 20 kHz"+C.EOL+
  "  25 = 25 kHz" +C.EOL+
  "  30 = 30 kHz" ;

 public static final FD_FreqSearchStep desc =
        new FD_FreqSearchStep();

//===============================================

 private FD_FreqSearchStep()
 {
  super(NAME,U_kHz.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
  // The stored value is the step in kHz directly, so 20 means 20 kHz; the description lists the
  // same six values by hand.
  setSet(new long[] {5,10,15,20,25,30});
  checkInit();
 }

//-----------------------------------------------

}
