/*
 * Describes a one-byte field holding the select band command as a plain number, with no code table
 * and no list of values in its description. Its only instance, desc, is built through the private
 * constructor during class initialization.
 */
package BRIRIRIX.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field descriptor - Select Band Command
 */
public final class FD_SelBandCmd extends ByteFieldDesc
{
     //--------------------------------------------------------------------
     // Constants
     //--------------------------------------------------------------------

     /**
     *  Name
     */
     public static final String NAME = "Select Band Command";

     /**
     *  Mnemonic
     */
     public static final String MNEMONIC = "HW_CMD";

     /**
     *  Length, bytes
     */
     public static final int LENGTH = 1;

     /**
     *  Description
     */
     public static final String DESCRIPTION = "Select Band Command";

//--------------------------------------------------------------------
     // Static Data Descriptor
     //--------------------------------------------------------------------
     public static final FD_SelBandCmd desc = new FD_SelBandCmd();

     //--------------------------------------------------------------------
     // Constructor
     //---------------------------------------------------------------------
     private FD_SelBandCmd() {
          // NAME, MNEMONIC, DESCRIPTION and LENGTH are compile-time constants. Unlike in the
          // card-version descriptors, where desc sits relative to them does not change what is
          // passed here.
          super(NAME, U_number.get(), 0, LENGTH,
                MNEMONIC, DESCRIPTION);
          // Runs after the superclass constructor has its settings.
          checkInit();
     }
}
