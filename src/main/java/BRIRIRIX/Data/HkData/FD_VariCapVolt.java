package BRIRIRIX.Data.HkData;

import General.Quantities.U_V;
import General.Quantities.U_number;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field descriptor: returns voltage, delivered to Variable Capacitor, V
 *
 */



public final class FD_VariCapVolt extends ByteFieldDesc
{
     //-----------------------------------------------------------------
     // Constants
     //-----------------------------------------------------------------

     /**
     *  Units
     */
     public static final Units<?> UNITS = U_V.get();

     /**
     *  Multiplier to convert the binary number
     *  to the value in the units of this parameter
     */
     public static final double UNITS_MULTIPLIER = 30.0/255.0;

     /**
     *  Name
     */
     public static final String NAME = "Variable Capacity Voltage";

     /**
     *  Mnemonic
     */
     public static final String MNEMONIC = "VAR_CAP_VOLT";

     /**
     *  Length, bytes
     */
     public static final int LENGTH = 1;

     /**
     *  Description
     */
     public static final String DESCRIPTION = NAME;

     //-----------------------------------------------------------------
     // Static Data Descriptor
     //-----------------------------------------------------------------

     public static final FD_VariCapVolt desc =
          new FD_VariCapVolt();

     //-----------------------------------------------------------------
     // Constructor
     //-----------------------------------------------------------------

     private FD_VariCapVolt(){
          // The descriptor is registered with U_number, not UNITS, so the raw byte is described
          // unscaled. UNITS_MULTIPLIER maps the byte range 0 to 255 onto 0 to 30 V: a byte of 255
          // gives 30.0 and a byte of 17 gives 2.0.
          super(NAME, U_number.get(), 0, LENGTH,
                MNEMONIC, DESCRIPTION);
          // checkInit runs after the superclass constructor.
          checkInit();
     }


}
