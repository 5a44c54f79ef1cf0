/*
 * Abstract base for four-byte group start offsets in milliseconds; each subclass passes its own
 * name, mnemonic and description to the public constructor.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_ms;

import IxreDor.Data.ByteFieldDesc;

public abstract
class FD_GroupStartOffset extends ByteFieldDesc {
//===========================================================================

    public static final int LENGTH = 4;
        
    public FD_GroupStartOffset(String name, String mnemonic, String desc){
      super(name,U_ms.get(),0,LENGTH,mnemonic,desc);
      checkInit();
    }
} // end of FD_GroupStartOffset
