/*
 * Defines the BIT-mode operation options, measurement and SW test pattern, as parallel tables of
 * codes, names and four flag arrays that are passed together to the base class, and shares one
 * instance as desc.
 */
package BRIRIRIX.Data.Program;

import General.C;

import IxreDor.Data.FD_AbstractOpOption;

//*******************************************************************************

public class FD_OpOptionBIT extends FD_AbstractOpOption
{
 public static final String NAME = "Operation Option";
 public static final String MNEMONIC = "OP_OPTION_BIT";
 public static final int LENGTH = 1;

 public static final String DESCRIPTION =
   "Operation options for BIT mode:"+C.EOL+
   "  0 = Measurement"  +C.EOL+
   "  1 = SW Test Pattern";

 public static final int MEASUREMENT            = 0;
 public static final int SW_TEST_PATTERN        = 1;

 private static final long[]   CODES =
       {MEASUREMENT,
        SW_TEST_PATTERN};
 private static final String[] NAMES =
       {"measurement",
        "SW test pattern"};
 /**
  * Entry i of each flag array describes option CODES[i], so every flag array must match CODES in
  * length and order; code 1 is marked test pattern and engineering, code 0 only measurement, and
  * neither is internal loopback.
  */
 private static final boolean[] MEASUREMENT_FLAGS =
       {true ,
        false};
 private static final boolean[] TEST_PATTERN_FLAGS =
       {false,
        true };
 private static final boolean[] ENGINEERING_FLAGS =
       {false,
        true };
 private static final boolean[] INTERNAL_LOOPBACK_FLAGS =
       {false,
        false};
 public static final int NUMBER_OF_OPTIONS = CODES.length;

 public static final FD_OpOptionBIT desc = new FD_OpOptionBIT();

//==============================================================

 private FD_OpOptionBIT()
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
