/*
 * Describes an eight-byte plain-number field carrying the data scale factor, built once and shared
 * as desc.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

public final class FD_ScaleFactor extends ByteFieldDesc {
    
    
    public static final String NAME = "Data Scale Factor";
    public static final String MNEMONIC = "SCALE_FACTOR";
    public static final int LENGTH = 8;
    public static final String DESCRIPTION = "Data Scale Factor";
    
    private FD_ScaleFactor () {
        
        // The third argument is 4 here where the sibling descriptors pass 0, and setExtType(1) is
        // applied before checkInit runs.
        super (NAME, U_number.get(), 4, LENGTH, MNEMONIC, DESCRIPTION);
        
        setExtType(1);
        
        checkInit ();
        
    } // end of FD_ScaleFactor ()
    
    public static final FD_ScaleFactor desc = new FD_ScaleFactor();
    
    
} // end of class FD_ScaleFactor
