package BRIRIRIX.Data.ScData.GHeader;

import IxreDor.Data.ScData.GHeader.FD_FirstGroupIndex;

/**
 * Zero-based index, within the measurement, of the first look of the packet.
 */
public final class FD_FirstLookIndex extends FD_FirstGroupIndex {
    public static final String NAME = "First Look Index";
    public static final String MNEMONIC = "FIRST_LOOK";
    public static final String DESCRIPTION = "Index of the first look of the packet in the measurement";

    /**
     * MNEMONIC FIRST_LOOK is the key DataPacketGenHeader uses to put and read this field.
     */
    public static final FD_FirstLookIndex desc = new FD_FirstLookIndex();

    private FD_FirstLookIndex() {
        super(NAME, MNEMONIC, DESCRIPTION);
    }
}
