/*
 * Describes how many ranges around the strongest echo on each frequency are output, a count where
 * 0 requests all acquired ranges.
 */
package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

//*******************************************************************************

public final class FD_NumberOfRangesToOutput extends ByteFieldDesc
{
 public static final String NAME = "Number of Ranges to Output";
 public static final String MNEMONIC = "NRO";
 public static final int LENGTH = 1;

 public static final String DESCRIPTION =
     "Reduced number of ranges selected around the strongest echo on each"+
     " frequency"+C.EOL+"0 = full output of all acquired ranges";

 public static final FD_NumberOfRangesToOutput desc =
        new FD_NumberOfRangesToOutput();

//===============================================

 private FD_NumberOfRangesToOutput()
 {
  super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
  // The limits 0 and 255 cover every value of one unsigned byte, with 0 kept as the full-output
  // case.
  setMinVal(0.0);
  setMaxVal(255.0);
  checkInit();
 }

//-----------------------------------------------

}
