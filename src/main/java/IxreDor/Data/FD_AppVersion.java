/*
 * Describes a 4-byte numeric application version field whose mnemonic and name each subclass
 * supplies through the protected constructor.
 */
package IxreDor.Data;

import General.Quantities.U_number;

/**
* Application Version.
*/
public class FD_AppVersion extends ByteFieldDesc {
    public static final int LENGTH=4;

    protected FD_AppVersion(String mnemonic,String name) {
        super(
            name,
            U_number.get(),
             0,
             LENGTH,
             mnemonic);
        checkInit();
    }
}
