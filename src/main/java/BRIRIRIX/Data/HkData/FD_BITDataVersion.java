package BRIRIRIX.Data.HkData;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field descriptor: version of BIT data
 * Note: unlike the other versions, this one is not the version of the cards
 * but the version of the BIT data format
 */
public final class FD_BITDataVersion extends ByteFieldDesc
{
     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     *  Name
     */
     public static final String NAME = "BIT Data Version";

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
     public static final String DESCRIPTION = "BIT Data Version";

     /**
     * possible versions
     */
     private static final int[] VERSIONS = BRIRIRIX_Constants.BIT_DATA_VERSIONS;

     //--------------------------------------------------------------------
     // Static Data Descriptor
     //--------------------------------------------------------------------
     public static final FD_BITDataVersion desc = new FD_BITDataVersion();


     //--------------------------------------------------------------------
     // Constructor
     //--------------------------------------------------------------------
     private FD_BITDataVersion(){
          // U_code marks this value as a code, not a magnitude. MNEMONIC is the same string used
          // by the BIT card version field.
          super(NAME, U_code.get(), 0, LENGTH,
                MNEMONIC, DESCRIPTION);

          // The same array is passed as both codes and values, so each allowed data version maps
          // to itself. The allowed set comes from BRIRIRIX_Constants.BIT_DATA_VERSIONS.
          setCodesValues(VERSIONS, VERSIONS);

          // checkInit is called after the code table is set, so it sees the full table.
          checkInit();
     }


}
