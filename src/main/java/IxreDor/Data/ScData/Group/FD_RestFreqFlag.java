/*
 * Describes a one-byte coded field for the restricted frequency flag, with code 0 shown as "no"
 * and code 1 as "yes". A single shared instance is built once through the private constructor and
 * exposed as desc.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

public final class FD_RestFreqFlag extends ByteFieldDesc {

    public static final String NAME = "RestFreqFlag";
    public static final String MNEMONIC = "RFF";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Restricted Frequency Flag";

    private static final long[] codes;
    private static final String[] names;

    static {
        // codes and names are parallel arrays, so index i of one pairs with index i of the other.
        codes = new long[2];
        codes[0] = 0;
        codes[1] = 1;
        names = new String[] {"no", "yes"};
    }

    private FD_RestFreqFlag () {
        
        super (NAME, U_code.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        
        setCodesNames(codes, names);
        
        checkInit ();
        
    } // end of FD_RestFreqFlag ()

    public static final FD_RestFreqFlag desc = new FD_RestFreqFlag();

    ///////////////////////////////////////////////////////////////////////////////////

} // end of class FD_RestFreqFlag
