/*
 * Builds the file format code field from BRIRIRIX_Constants.FILE_FORMAT_NAMES, with one code per
 * name, and shares one instance as desc.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.FieldDesc;

//*******************************************************************************

public final class FD_FileFormat extends FieldDesc
{
 private static final int NUMBER_OF_FORMATS =
                          BRIRIRIX_Constants.FILE_FORMAT_NAMES.length;

 private static long[] codes = new long[NUMBER_OF_FORMATS];

 public static final String NAME = "File Format";
 public static final String MNEMONIC = "FILE_FORMAT";
 public static final int LENGTH = 4;

 private static String temp;

 static
 {
  int i;
  temp = "File format:";
  for (i = 0; i < NUMBER_OF_FORMATS; i++)
      {
       codes[i] = i;
       temp = temp+C.EOL+
              "  "+i+" = "+BRIRIRIX_Constants.FILE_FORMAT_NAMES[i];
      }
 }

 /**
  * This must stay below the static block, because static fields initialize in textual order and an
  * earlier position would copy temp as null.
  */
 public  static final String DESCRIPTION = temp;

 public static final FD_FileFormat desc = new FD_FileFormat();

//===============================================

 private FD_FileFormat()
 {
  super(NAME,U_code.get(),0,0,LENGTH,MNEMONIC,false);
  setCodesNames(codes,BRIRIRIX_Constants.FILE_FORMAT_NAMES);
  checkInit();
 }

//-----------------------------------------------

}
