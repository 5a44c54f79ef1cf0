/*
 * Describes a one-byte field holding the Preprocessor card version, with a table of the two known
 * versions in the parallel arrays CODES, NAMES, SPECS and DESCS, all indexed by position. DESCS
 * marks the first version as PIO and the second as DMA + RFIM. At class initialization the static
 * block builds the description text from CODES and NAMES, DESCRIPTION captures it, and then the
 * single instance desc is constructed with that text.
 */
package BRIRIRIX.Data.HkData;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field descriptor: version of Preprocessor card
 */
public final class FD_PrepCardVersion extends ByteFieldDesc
{
     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     * Version Rev.B 4
     */
     public static final int VER_4 = 1;

     /**
     * Version Rev.B 6
     */
     public static final int VER_6 = 2;


     /**
     * Default version
     */
     public static final int DEFAULT_VER = VER_4;

     /**
     *  Code values
     */
     public static final int[] CODES = new int[]{
          VER_4, VER_6};

     /**
     *  Short description
     */
     public static final String[] NAMES = new String[]{
          "Rev.B, U26:04, U20:01",
          "Rev.B, U26:06, U20:01"};


     /**
     *  Full description
     */
     public static final String[] SPECS = new String[]{
          "Revision B, Flash U26 Ver:04, PLD U20 Ver: 01",
          "Revision B, Flash U26 Ver:06, PLD U20 ver: 01"};

     /**
     *  Differences between versions
     */
     public static final String[] DESCS = new String[]{
          "PIO",
          "DMA + RFIM"};

     //--------------------------------------------------------------------
     // static members
     //--------------------------------------------------------------------

     /**
     *  String describing the range of values
     */
     private static String tmpDesc = "Preprocessor card Version:";

     static{
          // The index walks CODES and is reused for NAMES. A NAMES array shorter than CODES would
          // make class initialization fail.
          for (int i=0; i<CODES.length; i++)
          {
               // After the loop the text reads "Preprocessor card Version:", then "  1 = Rev.B,
               // U26:04, U20:01", then "  2 = Rev.B, U26:06, U20:01", with C.EOL before each
               // entry.
               tmpDesc += C.EOL + "  " + CODES[i] + " = " + NAMES[i];
          }
     };

     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     *  Name
     */
     public static final String NAME = "Preprocessor card Version";

     /**
     *  Mnemonic
     */
     public static final String MNEMONIC = "PP_VERSION";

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
     public static final FD_PrepCardVersion desc = new FD_PrepCardVersion();

     //--------------------------------------------------------------------
     // Constructor
     //--------------------------------------------------------------------
     private FD_PrepCardVersion(){
          // Relies on DESCRIPTION having been assigned already. That holds only while desc is
          // declared after the static block and DESCRIPTION, since static fields are initialized
          // in textual order. The version table reaches the descriptor only as this text.
          super(NAME, U_number.get(), 0, LENGTH,
                MNEMONIC, DESCRIPTION);
          // Runs once the superclass constructor has finished.
          checkInit();
     }



}
