package BRIRIRIX.Data.HkData;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field descriptor: version of TrkCal data
 * Note: unlike the other versions, this one is not the version of the cards
 * but the version of the TrkCal data format
 */
public final class FD_TrkCalDataVersion extends ByteFieldDesc
{
     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     *  Name
     */
     public static final String NAME = "TrkCal Data Version";

     /**
     *  Mnemonic
     */
     public static final String MNEMONIC = "TrkCal_VERSION";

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
     public static final String DESCRIPTION = "TrkCal Data Version";

     /**
     * possible versions
     */
     private static final int[] VERSIONS = BRIRIRIX_Constants.TRK_CAL_DATA_VERSIONS;

     //--------------------------------------------------------------------
     // Static Data Descriptor
     //--------------------------------------------------------------------
     public static final FD_TrkCalDataVersion desc = new FD_TrkCalDataVersion();


     //--------------------------------------------------------------------
     // Constructor
     //--------------------------------------------------------------------
     private FD_TrkCalDataVersion(){
          // U_code marks this value as a code, not a magnitude.
          super(NAME, U_code.get(), 0, LENGTH,
                MNEMONIC, DESCRIPTION);

          // The same array is passed as both codes and values, so each allowed data version maps
          // to itself. The allowed set comes from BRIRIRIX_Constants.TRK_CAL_DATA_VERSIONS.
          setCodesValues(VERSIONS, VERSIONS);

          // checkInit is called after the code table is set, so it sees the full table.
          checkInit();
     }


}
