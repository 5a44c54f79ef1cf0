/*
 * Describes a two-byte plain-number field holding the saturation, the maximum absolute magnitude,
 * exposed as the single shared instance desc.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

public final class FD_Saturation extends ByteFieldDesc {
    
    public static final String NAME = "Saturation";
    public static final String MNEMONIC = "SAT";
    public static final int LENGTH = 2;
    public static final String DESCRIPTION = "Saturaion, maximum absolute value of magnitude";
    
    /**
     * Zero is the value kept under the name marking an undefined saturation.
     */
    public static final int UNDEFINED_SATURATION = 0;
    
    private FD_Saturation () {
        
        // Unlike its sibling descriptors, this one passes no description string to the superclass.
        super (NAME, U_number.get(), 0, LENGTH, MNEMONIC);
        
        checkInit ();
        
    } // end of FD_Saturation ()
    
    public static final FD_Saturation desc = new FD_Saturation();
    
    ///////////////////////////////////////////////////////////////////////////////////
    
} // end of class FD_Saturation
