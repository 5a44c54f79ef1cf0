/*
 * Describes a one-byte housekeeping field that holds the BIT card version, plus a table of the
 * known versions. The table is kept as the parallel arrays CODES, NAMES, SPECS and DESCS, where
 * one index selects the same version in every array. During class initialization the static block
 * folds each code and its short name into tmpDesc. DESCRIPTION then takes that finished text, and
 * only after that is the single instance desc built from it. The private constructor makes desc
 * the one instance that callers use.
 */
package BRIRIRIX.Data.HkData;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field descriptor: version of BIT card
 */
public final class FD_BITCardVersion extends ByteFieldDesc
{
     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     * Version Rev.B 1.01
     */
     public static final int VER_REV_B_1_01 = 1;

     /**
     * Version Rev.B 1.10
     */
     public static final int VER_REV_B_1_10 = 2;


     /**
     * Default version
     */
     public static final int DEFAULT_VER = VER_REV_B_1_01;

     /**
     *  Code values
     */
     public static final int[] CODES = new int[]{
          VER_REV_B_1_01, VER_REV_B_1_10};

     /**
     *  Short description
     */
     public static final String[] NAMES = new String[]{
          "Rev.B, U8:1.01, U3:01",
          "Rev.B, U8:1.10, U3:01"};


     /**
     *  Full description
     */
     public static final String[] SPECS = new String[]{
          "Revision B, Microcontroller U8 Ver: 1.01, "+
                                    "PLD U3 Ver: 01",
          "Revision B, Microcontroller U8 Ver: 1.10, "+
                                    "PLD U3 Ver: 01"};

     /**
     *  Differences between versions
     */
     public static final String[] DESCS = new String[]{
          "",
          ""};

     //--------------------------------------------------------------------
     // static members
     //--------------------------------------------------------------------

     /**
     *  String describing the range of values
     */
     private static String tmpDesc = "BIT card Version:";

     static{
          // Walks CODES by position and reads NAMES at the same index. NAMES must therefore be at
          // least as long as CODES, or class initialization fails with an index error.
          for (int i=0; i<CODES.length; i++)
          {
               // Each pass adds one line after C.EOL. With the two codes here, DESCRIPTION becomes
               // the header, then "  1 = Rev.B, U8:1.01, U3:01", then "  2 = Rev.B, U8:1.10,
               // U3:01".
               tmpDesc += C.EOL + "  " + CODES[i] + " = " + NAMES[i];
          }
     };

     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     *  Name
     */
     public static final String NAME = "BIT card Version";

     /**
     *  Mnemonic
     */
     public static final String MNEMONIC = "BIT_VERSION";

     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     *  Length in bytes
     */
     public static final int LENGTH = 1;

     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------


     /**
     *  Description
     */
     public static final String DESCRIPTION = tmpDesc;




     //--------------------------------------------------------------------
     // Static Data Descriptor
     //--------------------------------------------------------------------
     public static final FD_BITCardVersion desc = new FD_BITCardVersion();


     //--------------------------------------------------------------------
     // Constructor
     //--------------------------------------------------------------------
     private FD_BITCardVersion(){
          // DESCRIPTION is read here, so desc must stay declared after the static block and
          // DESCRIPTION. If desc were moved above them, the constructor would get DESCRIPTION
          // while it is still null, because tmpDesc is not a constant and DESCRIPTION is only
          // assigned in textual order. CODES and NAMES reach the superclass only through that
          // text; no code table is set.
          super(NAME, U_number.get(), 0, LENGTH,
                MNEMONIC, DESCRIPTION);
          // Called last, after the superclass constructor has received every setting.
          checkInit();
     }


}
