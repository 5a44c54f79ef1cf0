/*
 * Single shared descriptor for a fixed-length 4-character code field whose only allowed value is
 * "DDPS", used as both code and name; the private constructor means desc is the only instance.
 */
package BRIRIRIX.Data.ScData;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

public final class FD_MeasSignature extends ByteFieldDesc {

    public final static String SIGNATURE = "DDPS";
    public final static String NAME = "Measurement Signature";
    public final static String MNEMONIC = "MEAS_SIGN";
    public final static int LENGTH = SIGNATURE.length();
    
    public final static String DESCRIPTION = "Measurement Signature";

    private static final String[] strCodes = { SIGNATURE };
    
    public final static FD_MeasSignature desc = new FD_MeasSignature();

    private FD_MeasSignature() {

        super(NAME, U_code.get(), 7, LENGTH, MNEMONIC, DESCRIPTION);
        // The same array serves as codes and names, so the single code is also its display name.
        setCodesNames(strCodes, strCodes);
        setMaxStrLength(LENGTH);
        
        checkInit();
    }

}
