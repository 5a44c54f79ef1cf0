/*
 * Describes the frequency search step-count field, whose only codes are 0 for disabled and 3 or 5
 * steps, and shares one instance as desc.
 */
package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

//*******************************************************************************
// Frequency Search Number of Steps.
//
//

public final class FD_FreqSearchNumberOfSteps extends ByteFieldDesc
{
 public static final String NAME = "Freq Search # of Steps";
 public static final String MNEMONIC = "FSN";
 public static final int LENGTH = 1;

 /**
  * The text is typed out by hand, so it has to be edited together with codes and names.
  */
 public static final String DESCRIPTION =
  "Frequency Search Number of Steps:"+C.EOL+
  "  0 = disabled"+C.EOL+
  "  3 = 3 steps" +C.EOL+
  "  5 = 5 steps" ;

 /**
  * names[i] labels codes[i], so each code value is itself the step count rather than an index.
  */
 private static final long[]   codes = {0,3,5};
 private static final String[] names = {"disabled","3 steps","5 steps"};


 public static final FD_FreqSearchNumberOfSteps desc =
        new FD_FreqSearchNumberOfSteps();

//===============================================

 private FD_FreqSearchNumberOfSteps()
 {
  super(NAME,U_code.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
  setCodesNames(codes,names);
  checkInit();
 }

//-----------------------------------------------

}
