/*
 * Describes a one-byte field holding the Receiver card version, with a table of three known
 * versions. CODES, NAMES, SPECS, DESCS, INCLUDES_AMLIFIER and both gain arrays are parallel and
 * indexed by position. The codes are 1, 2 and 4, so a code is not its index plus one. At class
 * initialization the static block writes one description line per code, DESCRIPTION takes the
 * result, and the private constructor then builds the single instance desc from it.
 */
package BRIRIRIX.Data.HkData;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field descriptor: version of Rx card
 */
public final class FD_RxCardVersion extends ByteFieldDesc
{
     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     * Version Rev.B
     */
     public static final int VER_REV_B = 1;

     /**
     * Version Rev.B1
     */
     public static final int VER_REV_B1 = 2;

     /**
     * Version Rev.D
     */
     public static final int VER_REV_D = 4;

     /**
     * Default version
     */
     public static final int DEFAULT_VER = VER_REV_B;

     /**
     *  Code values
     */
     public static final int[] CODES = new int[]{
          VER_REV_B, VER_REV_B1, VER_REV_D};

     /**
     *  Short description
     */
     public static final String[] NAMES = new String[]{
          "Rev.B, U25:2.02, U16:B01",
          "Rev.B1, U25:2.03, U16:B01",
          "Rev.D, U36:2.05, U35:D03"};


     /**
     *  Full description
     */
     public static final String[] SPECS = new String[]{
          "Revision B, Microcontroller U25 Ver: 2.02, "+
                                    "PLD U16 Ver: B01",
          "Revision B1, Microcontroller U25 Ver: 2.03, "+
                                    "PLD U16 Ver: B01",
          "Revision D, Microcontroller U36 Ver: 2.05, " +
                                    "PLD U35 Ver: D03"};

     /**
     *  Differences between versions
     */
     public static final String[] DESCS = new String[]{
          "",
          "",
          "additional saturation sensor in channel 3"};


     /**
     * Is there  an amplifier
     */
     public final static boolean[] INCLUDES_AMLIFIER = new boolean[] {
          true, true, true};

     /**
     * Maximal programmable gain, dB
     */
     public final static int[] MAX_PROGRAMMABLE_PART_GAIN_DB = new int[]{
          30, 30, 30};

     /**
     * Non-Programmable gain, dB
     */
     public final static int[] NON_PROGRAMMABLE_PART_GAIN_DB = new int[]{
          22, 22, 22};

     //--------------------------------------------------------------------
     // static members
     //--------------------------------------------------------------------

     /**
     *  String describing the range of values
     */
     private static String tmpDesc = "Receiver card Version:";

     static{
          // Index i is a position, not a code. CODES[2] is VER_REV_D = 4, so code 4's name, spec,
          // difference note and gains all sit at index 2. A reader must find a code in CODES
          // before indexing the other arrays.
          for (int i=0; i<CODES.length; i++)
          {
               // Produces "Receiver card Version:" followed by "  1 = Rev.B, U25:2.02, U16:B01", "
               // 2 = Rev.B1, U25:2.03, U16:B01" and "  4 = Rev.D, U36:2.05, U35:D03". Each entry
               // is preceded by C.EOL and shows the code, not the index.
               tmpDesc += C.EOL + "  " + CODES[i] + " = " + NAMES[i];
          }
     };

     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     *  Name
     */
     public static final String NAME = "Receiver card Version";

     /**
     *  Mnemonic
     */
     public static final String MNEMONIC = "RX_VERSION";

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
     public static final FD_RxCardVersion desc = new FD_RxCardVersion();

     //--------------------------------------------------------------------
     // Constructor
     //--------------------------------------------------------------------
     private FD_RxCardVersion(){
          // DESCRIPTION must already hold the finished text here. desc therefore has to stay
          // declared below the static block and DESCRIPTION; declared earlier, it would pass null.
          super(NAME, U_number.get(), 0, LENGTH,
                MNEMONIC, DESCRIPTION);
          // Called after the superclass has all of its settings.
          checkInit();
     }



}
