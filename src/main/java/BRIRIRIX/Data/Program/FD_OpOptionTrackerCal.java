/*
 * Defines three operation options for tracker calibration mode, measurement, internal loopback and
 * SW test pattern, as parallel codes, names and flag arrays passed to the base class, and shares
 * one instance as desc.
 */
package BRIRIRIX.Data.Program;

import General.C;

import IxreDor.Data.FD_AbstractOpOption;

//*******************************************************************************

public  class FD_OpOptionTrackerCal extends FD_AbstractOpOption
{
 public static final String NAME = "Operation Option";
 public static final String MNEMONIC = "OP_OPTION_TRACKER_CAL";
 public static final int LENGTH = 1;

 public static final String DESCRIPTION =
   "Operation options for Tracker Calibration mode:"+C.EOL+
   "  0 = Measurement"      +C.EOL+
   "  1 = Internal Loopback"+C.EOL+
   "  2 = SW Test Pattern"  ;

 public static final int MEASUREMENT       = 0;
 public static final int INTERNAL_LOOPBACK = 1;
 /**
  * There is no HW test pattern here, so SW test pattern takes code 2, whereas it is 3 in
  * FD_OpOptionCEQ and FD_OpOptionS; a code value therefore has meaning only within its own mode.
  */
 public static final int SW_TEST_PATTERN   = 2;

 private static final long[]   CODES =
       {MEASUREMENT,
        INTERNAL_LOOPBACK,
        SW_TEST_PATTERN};
 private static final String[] NAMES =
       {"Measurement",
        "Internal Loopback",
        "SW Test Pattern"};
 private static final boolean[] MEASUREMENT_FLAGS =
       {true ,
        false,
        false};
 private static final boolean[] TEST_PATTERN_FLAGS =
       {false,
        false,
        true};
 /**
  * Unlike the sounding options, internal loopback at index 1 is not marked engineering here; only
  * the SW test pattern is.
  */
 private static final boolean[] ENGINEERING_FLAGS =
       {false,
        false,
        true};
 private static final boolean[] INTERNAL_LOOPBACK_FLAGS =
       {false,
        true ,
        false};
 public static final int NUMBER_OF_OPTIONS = CODES.length;

 public static final FD_OpOptionTrackerCal desc = new FD_OpOptionTrackerCal();

//==============================================================

 private FD_OpOptionTrackerCal()
 {
  super(CODES,
        NAMES,
        MEASUREMENT_FLAGS,
        TEST_PATTERN_FLAGS,
        ENGINEERING_FLAGS,
        INTERNAL_LOOPBACK_FLAGS,
        MNEMONIC,NAME,LENGTH,DESCRIPTION);
 }

//--------------------------------------------------------------

}
