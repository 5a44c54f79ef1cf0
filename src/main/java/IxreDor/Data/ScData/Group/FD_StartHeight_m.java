/*
 * Describes a four-byte field holding the start height in metres, exposed as the single shared
 * instance desc built by the private constructor.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_m;

import IxreDor.Data.ByteFieldDesc;

public final class FD_StartHeight_m extends ByteFieldDesc {
    
    public static final String NAME = "Start Height in m";
    public static final String MNEMONIC = "S_HGT";
    public static final int LENGTH = 4;
    public static final String DESCRIPTION = "Start Height, in [m] units";
    
    private FD_StartHeight_m () {
        super (NAME, U_m.get(), 0, LENGTH, MNEMONIC,DESCRIPTION);
        
        checkInit ();
        
    } // end of FD_StartHeight_m ()
    
    /**
     * As a static final built when the class loads, desc is the one descriptor every user of this
     * field shares.
     */
    public static final FD_StartHeight_m desc = new FD_StartHeight_m();
    
} // end of class FD_StartHeight_m
