/*
 * Describes a one-byte code field with two codes, 0 and 1, named as the non-DMA and the DMA
 * version. Unlike the card-version descriptors, the code-to-name table is handed to the descriptor
 * with setCodesNames instead of being folded into the description text. The single instance desc
 * is created during class initialization through the private constructor.
 */
package BRIRIRIX.Data.HkData;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field descriptor: DESC flag
 */
public final class FD_DESCFlag extends ByteFieldDesc
{
     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     * Code = "without DMA"
     */
     public static final int CODE_WITHOUT_DMA = 0;

     /**
     * Code = "with DMA"
     */
     public static final int CODE_WITH_DMA = 1;

     /**
     *  Name = "without DMA"
     */
     public static final String NAME_WITHOUT_DMA = "not DMA version";

     /**
     *  Name = "with DMA"
     */
     public static final String NAME_WITH_DMA = "DMA version";

     /**
     *  Mnemonic
     */
     public static final String MNEMONIC = "DESC_FLAG";

     /**
     *  Name
     */
     public static final String NAME = "DESC flag";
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
     public static final String DESCRIPTION = NAME;

     /**
     *  Code values
     */
     private static final int[] CODES = new int[]{
          CODE_WITHOUT_DMA, CODE_WITH_DMA};

     /**
     *  Short description
     */
     private static final String[] NAMES = new String[]{
          NAME_WITHOUT_DMA, NAME_WITH_DMA};

     //--------------------------------------------------------------------
     // Static Data Descriptor
     //--------------------------------------------------------------------
     public static final FD_DESCFlag desc = new FD_DESCFlag();

     //--------------------------------------------------------------------
     // Constructor
     //--------------------------------------------------------------------
     private FD_DESCFlag(){
          // Passes U_code as the unit, where the card-version descriptors pass U_number.
          // DESCRIPTION here equals NAME and carries no list of codes.
          super(NAME, U_code.get(), 0, LENGTH,
                MNEMONIC, DESCRIPTION);

          // Pairs CODES[i] with NAMES[i], so code 0 goes with "not DMA version" and code 1 with
          // "DMA version". Both arrays must keep the same order and length.
          setCodesNames(CODES, NAMES);
          // Comes after setCodesNames, so the code table is already in place when this runs.
          checkInit();
     }



}
