package IxreDor.Data;

import General.Quantities.U_code;

import java.awt.Color;

/**
* Abstract Operation Code Field.
*/
public abstract class FD_AbstractOperationCode extends ByteFieldDesc {
    /** List of all operation codes */
    private int[] operationCodes;
    /** List of operation colors (instances of {@link Color}) */
    private Color[] colorCodes;
    /**
    * Constructor for descendants.
    */
    protected FD_AbstractOperationCode(long[] codes,String[] names,Color[] colorCodes,
            String mnemonic,
            String name,
            int length,
            String description) {
        // The code/name table is set and checked before colorCodes is validated.
        super(name, U_code.get(),  0, length, mnemonic, description);
        setCodesNames(codes,names);
        checkInit();
        if(colorCodes==null)
            throw new RuntimeException("FD_AbstractOperationCode: *colorCodes* has not to be null!");
        // One color per code, in the same order, so that color i goes with code i and name i.
        if(colorCodes.length!=codes.length)
            throw new RuntimeException("FD_AbstractOperationCode: *colorCodes* array has to be the same size as *codes*!");
        this.colorCodes = colorCodes;
        // Narrowing cast from long, so codes must fit in an int. The getters below return these
        // arrays themselves, not copies.
        operationCodes = new int[codes.length];
        for(int i=0;i<codes.length;i++)
            operationCodes[i] = (int)codes[i];
    }
    /** Returns list of all operation codes */
    public int[] getOperationCodes() {return operationCodes;}
    /** Returns list of all operation names */
    public String[] getOperationNames() {return getNames();}
    /** Returns list of all operation colors (instances of {@link Color}) */
    public Color[] getColorCodes() {return colorCodes;}
}
