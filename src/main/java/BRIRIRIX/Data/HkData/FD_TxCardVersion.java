/*
 * Describes a one-byte field holding the Transmitter card version, with five known versions coded
 * 1 to 5. CODES, NAMES, SPECS and DESCS are parallel arrays with one index per version. DESCS
 * marks code 1 as basic and codes 2 to 5 as supporting equatorial mode. DEFAULT_VER is code 1,
 * which sits at index 0. At class initialization the static block turns the table into the
 * description text, DESCRIPTION captures it, and then the private constructor builds the single
 * instance desc.
 */
package BRIRIRIX.Data.HkData;

import General.C;
import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field descriptor: version of Tx card
 */
public final class FD_TxCardVersion extends ByteFieldDesc
{
     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     * Version Rev.B without Equatorial Mode supporting
     */
     public static final int VER_REV_B_WITHOUT_EQ = 1;

     /**
     *Version Rev.B with Equatorial Mode supporting
     */
     public static final int VER_REV_B_WITH_EQ = 2;

     /**
     * Version Rev.C
     */
     public static final int VER_REV_C = 3;

     /**
     * Version Rev.C1
     */
     public static final int VER_REV_C1 = 4;

     /**
     * Version Rev.C2
     */
     public static final int VER_REV_C2 = 5;

     /**
     * Default version
     */
     public static final int DEFAULT_VER = VER_REV_B_WITHOUT_EQ;

     /**
     *  Code values
     */
     public static final int[] CODES = new int[]{
          VER_REV_B_WITHOUT_EQ, VER_REV_B_WITH_EQ,
          VER_REV_C, VER_REV_C1, VER_REV_C2};

     /**
     *  Short description
     */
     public static final String[] NAMES = new String[]{
          "Rev.B, U10:3.02A, U19:01, U28:02",
          "Rev.B, U10:3.03, U19:01, U28:02",
          "Rev.C, U10:3.04, U19:01, U28:02",
          "Rev.C1, U10:3.05, U19:01, U28:02",
          "Rev.C2, U10:3.05, U19:01, U28:03"};


     /**
     *  Full description
     */
     public static final String[] SPECS = new String[]{
          "Revision B, Microcontroller U10 Ver: 3.02A, "+
                                    "PLD U19 Ver: 01, PLD U28 Ver: 02",
          "Revision B Equatorial, Microcontroller U10 Ver: 3.03, "+
                                    "PLD U19 Ver: 01, PLD U28 Ver: 02",
          "Revision C, Microcontroller U10 Ver: 3.04, "+
                                    "PLD U19 Ver: 01, PLD U28 Ver: 02",
          "Revision C1, Microcontroller U10 Ver: 3.05, "+
                                    "PLD U19 Ver: 01, PLD U28 Ver: 02",
          "Revision C2, Microcontroller U10 Ver: 3.05, "+
                                    "PLD U19 Ver: 01, PLD U28 Ver: 03"};

     /**
     *  Differences between versions
     */
     public static final String[] DESCS = new String[]{
          "basic DPS-4D",
          "with equatorial mode support",
          "with equatorial mode support",
          "with equatorial mode support",
          "with equatorial mode support"};

     //--------------------------------------------------------------------
     // static members
     //--------------------------------------------------------------------

     /**
     *  String describing the range of values
     */
     private static String tmpDesc = "Transmitter card Version:";

     static{
          // Indexes NAMES by the position taken from CODES. Adding a version means adding an entry
          // at the same position in CODES, NAMES, SPECS and DESCS, or the descriptions fall out of
          // step.
          for (int i=0; i<CODES.length; i++)
          {
               // With five versions the text becomes "Transmitter card Version:" and five lines,
               // from "  1 = Rev.B, U10:3.02A, U19:01, U28:02" to "  5 = Rev.C2, U10:3.05, U19:01,
               // U28:03", each after C.EOL. Codes 4 and 5 share U10:3.05 and differ only in U28.
               tmpDesc += C.EOL + "  " + CODES[i] + " = " + NAMES[i];
          }
     };

     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     *  Name
     */
     public static final String NAME = "Transmitter card Version";

     /**
     *  Mnemonic
     */
     public static final String MNEMONIC = "TX_VERSION";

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
     public static final FD_TxCardVersion desc = new FD_TxCardVersion();


     //--------------------------------------------------------------------
     // Constructor
     //--------------------------------------------------------------------
     private FD_TxCardVersion(){
          // DESCRIPTION must hold the full five-line text here. That requires desc to stay
          // declared below the static block and DESCRIPTION; above them, it would pass null. The
          // version table reaches the descriptor only through this text.
          super(NAME, U_number.get(), 0, LENGTH,
                MNEMONIC, DESCRIPTION);
          // Called after the superclass constructor, once every setting is in place.
          checkInit();
     }



}
