/*
 * Describes the selected-frequencies code field, with codes 0 to 3 for main, +twin, -twin or all
 * three, and adds lookups that map a code to its position and relabel the names.
 */
package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_code;
import General.Search;

import IxreDor.Data.FieldDesc;

import java.util.Arrays;

//*******************************************************************************

public final class FD_FreqSelected extends FieldDesc
{
 public static final int[]    CODES = {0,1,2,3};
 public static final String[] NAMES =
                              {"main","+twin","-twin","all three"};

 public static final String NAME = "Selected Frequencies";
 public static final String MNEMONIC = "SEL_FREQS";
 public static final int    LENGTH   = 2;


 public  static final String DESCRIPTION =
    NAME+":"+C.EOL+
    "  "+CODES[0]+" = "+NAMES[0]+C.EOL+
    "  "+CODES[1]+" = "+NAMES[1]+C.EOL+
    "  "+CODES[2]+" = "+NAMES[2]+C.EOL+
    "  "+CODES[3]+" = "+NAMES[3];

 public static final FD_FreqSelected desc = new FD_FreqSelected();

//===========================================

 private FD_FreqSelected()
 {
  super(NAME,U_code.get(),0,0,LENGTH,MNEMONIC,false,DESCRIPTION);
  setCodesNames(CODES,NAMES);
  checkInit();
 }

//-------------------------------------------

 public static int getIndexByCode(int code)
 {
  // CODES runs 0 to 3 in order, so the position of a valid code equals the code itself.
  return(Search.scan(CODES,code));
 }

//-------------------------------------------

 public static String[] getModifiedNames(int[] codes, String[] names)
 {
  // Works on a copy so the shared NAMES keeps its labels; codes and names must be parallel, codes
  // not in CODES are skipped, and a repeated code keeps the last name, e.g. codes {1} with names
  // {"upper"} gives main, upper, -twin, all three.
  String[] modifiedNames = Arrays.copyOf(NAMES,NAMES.length);
  int i,index;
  for (i = 0; i < codes.length; i++)
      {
       index = Search.scan(CODES,codes[i]);
       if (index >= 0) modifiedNames[index] = names[i];
      }
  return (modifiedNames);
 }

//-------------------------------------------

}
