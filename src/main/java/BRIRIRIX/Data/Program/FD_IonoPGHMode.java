/*
 * Describes the ionogram PGH mode flag, 0 for disabled and 1 for enabled, and shares one instance
 * as desc.
 */
package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.BitFieldDesc;

//*******************************************************************************

public final class FD_IonoPGHMode extends BitFieldDesc
{
 public static final int DISABLED = 0;
 public static final int ENABLED  = 1;

 public static final int[]    CODES = {DISABLED,ENABLED};
 public static final String[] NAMES = {"disabled","enabled"};

 public static final String NAME = "Ionogram PGH Mode Flag";
 public static final String MNEMONIC = "IONO_PGH";
 public static final int    LENGTH   = 1;

 /**
  * The header reads Ionogram PGH Mode rather than NAME, and CODES[DISABLED] works as an index only
  * because each code equals its position.
  */
 public  static final String DESCRIPTION =
             "Ionogram PGH Mode:"+C.EOL+
             "  "+CODES[DISABLED]+" = "+NAMES[DISABLED]+C.EOL+
             "  "+CODES[ENABLED ]+" = "+NAMES[ENABLED ];

 /**
  * Declared after CODES and NAMES because static fields initialize in textual order; in an earlier
  * position the constructor would pass them as null.
  */
 public static final FD_IonoPGHMode desc = new FD_IonoPGHMode();

//===============================================

 private FD_IonoPGHMode()
 {
  super(NAME,U_code.get(),MNEMONIC,false,DESCRIPTION);
  setCodesNames(CODES,NAMES);
  checkInit();
 }

//-----------------------------------------------

}
