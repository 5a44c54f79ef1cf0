/*
 * Describes a one-byte field holding the Tracker 1 card version, with a table of three versions,
 * codes 1 to 3. The parallel arrays CODES, NAMES, SPECS, DESCS, INCLUDES_AMLIFIER,
 * NON_PROGRAMMABLE_PART_GAIN_DB and MAX_PROGRAMMABLE_PART_GAIN_DB all use one index per version;
 * every version lists 0 dB fixed gain and 9 dB maximum programmable gain. The tables match those
 * of the Tracker 2, 3 and 4 descriptors, and only the header, NAME and MNEMONIC differ. Class
 * initialization builds the description text first, then the single instance desc.
 */
package BRIRIRIX.Data.HkData;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field descriptor: version of Tr1 card
 */
public final class FD_Tr1CardVersion extends ByteFieldDesc
{
     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     * Version Rev.C
     */
     public static final int VER_REV_C = 1;

     /**
     * Version Rev.D
     */
     public static final int VER_REV_D = 2;

     /**
     * Version Rev.D1
     */
     public static final int VER_REV_D1 = 3;

     /**
     * Default version
     */
     public static final int DEFAULT_VER = VER_REV_C;

     /**
     *  Code values
     */
     public static final int[] CODES = new int[]{
          VER_REV_C, VER_REV_D, VER_REV_D1};

     /**
     *  Short description
     */
     public static final String[] NAMES = new String[]{
          "Rev.C, U30:1.6",
          "Rev.D, U30:1.7",
          "Rev.D1, U30:1.8"};


     /**
     *  Full description
     */
     public static final String[] SPECS = new String[]{
          "Revision C, PLD U30 Ver: 1.6",
          "Revision D, PLD U30 Ver: 1.7",
          "Revision D1, PLD U30 Ver: 1.8"};

     /**
     *  Differences between versions
     */
     public static final String[] DESCS = new String[]{
          "",
          "",
          "saturation sensor is less frequency dependent"};

     /**
     * Is there  an amplifier
     */
     public final static boolean[] INCLUDES_AMLIFIER = new boolean[] {
          true, true, true};

     /**
     * Non-Programmable gain, dB
     */
     public final static int[] NON_PROGRAMMABLE_PART_GAIN_DB = new int[]{
          0, 0, 0};

     /**
     * Maximal programmable gain, dB
     */
     public final static int[] MAX_PROGRAMMABLE_PART_GAIN_DB = new int[]{
          9, 9, 9};

     //--------------------------------------------------------------------
     // static members
     //--------------------------------------------------------------------

     /**
     *  String describing the range of values
     */
     private static String tmpDesc = "Tracker 1 card Version:";

     static{
          // Uses the same index for CODES and NAMES, so NAMES must be at least as long as CODES.
          // Here the codes are 1 to 3 at indexes 0 to 2.
          for (int i=0; i<CODES.length; i++)
          {
               // The result is "Tracker 1 card Version:" followed by "  1 = Rev.C, U30:1.6", "  2
               // = Rev.D, U30:1.7" and "  3 = Rev.D1, U30:1.8", each after C.EOL.
               tmpDesc += C.EOL + "  " + CODES[i] + " = " + NAMES[i];
          }
     };

     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     *  Name
     */
     public static final String NAME = "Tracker 1 card Version";

     /**
     *  Mnemonic
     */
     public static final String MNEMONIC = "TR1_VERSION";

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
     public static final FD_Tr1CardVersion desc = new FD_Tr1CardVersion();

     //--------------------------------------------------------------------
     // Constructor
     //--------------------------------------------------------------------
     private FD_Tr1CardVersion(){
          // Reads DESCRIPTION, which is only complete because desc is declared after the static
          // block and DESCRIPTION. Moving desc up would pass null.
          super(NAME, U_number.get(), 0, LENGTH,
                MNEMONIC, DESCRIPTION);
          // Invoked last, after the superclass constructor.
          checkInit();
     }


}
