package IxreDor.Data;

import General.Quantities.U_code;
import General.Search;

/**
* Abstract Operation Option Field:
* a code identifying an operation option, together with its
* measurement, test pattern, engineering and internal loopback flags.
*/
public abstract class FD_AbstractOpOption extends ByteFieldDesc {
    /**
     * Codes are kept as int for lookup. The four flag arrays run parallel to codes and names.
     */
    private int[] codes;
    private boolean[] measurement;
    private boolean[] testPattern;
    private boolean[] engineering;
    private boolean[] internalLoopback;
    protected FD_AbstractOpOption(
            long[] codes, String[] names,
                boolean[] measurement,boolean[] testPattern,boolean[] engineering,boolean[] internalLoopback,
                String mnemonic, String name, int length, String description) {
        super(name, U_code.get(), 0, length, mnemonic, description);
        // All six arrays must be non-null and of equal length. Otherwise construction fails with
        // IllegalArgumentException before anything is stored.
        if(codes==null||names==null||measurement==null||testPattern==null||engineering==null||internalLoopback==null)
            throw new IllegalArgumentException("codes, names, measurement, testPattern, engineering, or internalLoopback is null");
        if(codes.length!=names.length||codes.length!=measurement.length)
            throw new IllegalArgumentException("arrays codes, names, and measurement should be the same length");
        if(codes.length!=testPattern.length||codes.length!=engineering.length)
            throw new IllegalArgumentException("arrays codes, testPattern, and engineering should be the same length");
        if(codes.length!=internalLoopback.length)
            throw new IllegalArgumentException("arrays codes and internalLoopback should be the same length");

        this.codes = new int[codes.length];
        // Narrowing cast from long, so codes must fit in an int.
        for(int i=0;i<codes.length;i++)
            this.codes[i] = (int)codes[i];
        // The flag arrays are stored by reference, not copied, so later changes by the caller show
        // through.
        this.measurement = measurement;
        this.testPattern = testPattern;
        this.engineering = engineering;
        this.internalLoopback = internalLoopback;

        setCodesNames(codes,names);
        checkInit();
    }

    /**
    * Returns <code>true</code> if the given code option is measurement
    */
    public boolean isMeasurement(int optionCode) {
        // The code must be listed in codes; otherwise
        // a RuntimeException is thrown. The flag is read at the position of the code in codes.
        int index = Search.scan(codes,optionCode);
        if(index<0)
            throw new RuntimeException("option is illegal, "+optionCode);
        return measurement[index];
    }
    /**
    * Returns <code>true</code> if the given code option is test pattern
    */
    public boolean isTestPattern(int optionCode) {
        int index = Search.scan(codes,optionCode);
        if(index<0)
            throw new RuntimeException("option is illegal, "+optionCode);
        return testPattern[index];
    }
    /**
    * Returns <code>true</code> if the given code option is engineering
    */
    public boolean isEngineering(int optionCode) {
        int index = Search.scan(codes,optionCode);
        if(index<0)
            throw new RuntimeException("option is illegal, "+optionCode);
        return engineering[index];
    }
    /**
    * Returns <code>true</code> if the given code option provides an internal loopback
    */
    public boolean isInternalLoopback(int optionCode) {
        int index = Search.scan(codes,optionCode);
        if(index<0)
            throw new RuntimeException("option is illegal, "+optionCode);
        return internalLoopback[index];
    }
}
