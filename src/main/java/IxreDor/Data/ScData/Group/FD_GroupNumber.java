/*
 * Abstract base for four-byte group-number descriptors counted in plain numbers; subclasses supply
 * only the name, mnemonic and description.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

public abstract
class FD_GroupNumber extends ByteFieldDesc {
//===========================================================================

    public static final int LENGTH = 4;
    protected 
    FD_GroupNumber(String name, String mnemonic, String desc) {
        super(name,U_number.get(),0,LENGTH,mnemonic,desc);
      checkInit();
    }
} // end of FD_GroupNumber
