/*
 * Single-instance descriptor for the number of looks in a packet, built on FD_NumOfGroups with
 * look names. DataPacketGenHeader reads it in getNumOfGroups and writes it in putNumOfLooks.
 */
package BRIRIRIX.Data.ScData.GHeader;

import IxreDor.Data.ScData.GHeader.FD_NumOfGroups;

/**
 * Number of looks in the packet.
 */
public final class FD_NumOfLooks extends FD_NumOfGroups {
    public static final String NAME = "Number of Looks";
    public static final String MNEMONIC = "NUM_LOOKS";
    public static final String DESCRIPTION = "Number of looks in the packet";

    public static final FD_NumOfLooks desc = new FD_NumOfLooks();

    private FD_NumOfLooks() {
        super(NAME, MNEMONIC, DESCRIPTION);
    }
}
