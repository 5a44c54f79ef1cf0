package IxreDor.Data;

import General.Quantities.U_number;

/**
* Battery Status Field.
*/
public final class FD_BatteryStatus extends ByteFieldDesc{
    /** Field name: <code>*Battery Status*</code> */
    public static final String NAME = "Battery Status";
    /** Field mnemonic: <code>*BATTERY_STATUS*</code> */
    public static final String MNEMONIC = "BATTERY_STATUS";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Description: <code>*Battery Status*</code> */
    public static final String DESCRIPTION = "Battery Status";
    /**
     * Must be declared before desc. The constructor reads codes and names during class
     * initialization, and they would still be null if declared later.
     */
    private static final long[] codes =  {0,1};
    private static final String[] names = {"GREEN", "YELLOW"};

    /** Static instance of {@link FD_BatteryStatus} descriptor */
    public static final FD_BatteryStatus desc =
        new FD_BatteryStatus();

    /**
     * Private, so the shared desc is the only instance. The two codes 0 and 1 map to GREEN and
     * YELLOW.
     */
    private FD_BatteryStatus() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        setCodesNames(codes,names);
        checkInit();
    }
}
