/*
 * Describes a count of tracker bands that must be at least MIN_VALUE, and shares one instance as
 * desc.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

//*******************************************************************************

public final class FD_NumberOfTrackerBands extends ByteFieldDesc
{
 /**
  * Public so that callers can apply the same lower bound of 1; no maximum is set here.
  */
 public static final int MIN_VALUE = 1;

 public static final String NAME = "Number Of Tracker Bands";
 public static final String MNEMONIC = "BND_QTY";
 public static final int LENGTH = 1;
 public static final String DESCRIPTION = "Number Of Tracker Bands";

 public static final FD_NumberOfTrackerBands desc =
        new FD_NumberOfTrackerBands();

//==================================================

 private FD_NumberOfTrackerBands()
 {
  super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
  setMinVal((double)MIN_VALUE);
  checkInit();
 }

//--------------------------------------------------

}
