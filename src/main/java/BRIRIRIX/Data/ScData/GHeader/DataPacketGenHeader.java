package BRIRIRIX.Data.ScData.GHeader;

import General.IllegalDataFieldException;

import IxreDor.Data.LongField;
import IxreDor.Data.ScData.GHeader.AbstractDataPacketGenHeader;
import IxreDor.Data.ScData.GHeader.FD_NumberOfDatabinsInLastGroup;
import IxreDor.Data.ScData.GHeader.FD_SerNumOf1stDatabin;
import IxreDor.Data.ScData.GHeader.FD_SerNumOfPacket;

/**
 * General header of a science data packet: serial number of the packet, index of its first look
 * in the measurement, number of looks, serial number of the first databin of the first look and
 * number of databins in the last look.
 */
public class DataPacketGenHeader extends AbstractDataPacketGenHeader {
    public static final String MNEMONIC = "DP_GEN_HEADER";
    public static final String NAME = "Data Packet General Header";

    /** Constructs a header to be filled by the user. */
    public DataPacketGenHeader() {
        super(MNEMONIC, NAME);
        // Fields are added before calcOffset, which needs them all.
        setFields();
        calcOffset();
    }

    /**
     * Constructs a filled header.
     * @param packetNumber serial number of the packet, from 1
     * @param firstLookIndex index of the first look of the packet in the measurement, from 0
     * @param numOfLooks number of looks in the packet
     * @param serNumOf1stDatabin serial number of the first databin in the first look, from 1
     * @param numberOfDatabinsInLastLook number of databins in the last look
     * @throws IllegalDataFieldException if a value does not fit its field
     */
    public DataPacketGenHeader(long packetNumber, long firstLookIndex, int numOfLooks,
                               long serNumOf1stDatabin, int numberOfDatabinsInLastLook)
        throws IllegalDataFieldException {
        // Look and group names refer to the same fields: looks are stored under the group
        // descriptors.
        super(MNEMONIC, NAME);
        setFields();
        put(FD_SerNumOfPacket.MNEMONIC, packetNumber);
        put(FD_FirstLookIndex.MNEMONIC, firstLookIndex);
        put(FD_NumOfLooks.MNEMONIC, numOfLooks);
        put(FD_SerNumOf1stDatabin.MNEMONIC, serNumOf1stDatabin);
        put(FD_NumberOfDatabinsInLastGroup.MNEMONIC, numberOfDatabinsInLastLook);
        // All five values are checked together; a failure throws before calcOffset runs.
        String errMsg = check();
        if (errMsg != null) throw new IllegalDataFieldException(errMsg);
        calcOffset();
    }

    private void setFields() {
        // The order of these adds is the header layout: packet, first look, looks, first databin,
        // databins in last look.
        add(new LongField(FD_SerNumOfPacket.desc));
        add(new LongField(FD_FirstLookIndex.desc));
        add(new LongField(FD_NumOfLooks.desc));
        add(new LongField(FD_SerNumOf1stDatabin.desc));
        add(new LongField(FD_NumberOfDatabinsInLastGroup.desc));
    }

    public long getPacketNumber() {
        return longValue(FD_SerNumOfPacket.MNEMONIC);
    }

    /**
     * Reads the first look index, stored under FD_FirstLookIndex.
     */
    public long getFirstGroupIndex() {
        return longValue(FD_FirstLookIndex.MNEMONIC);
    }

    public int getNumOfGroups() {
        // Reads the number of looks; the stored long is cast to int.
        return (int) longValue(FD_NumOfLooks.MNEMONIC);
    }

    public void putPacketNumber(int value) {
        put(FD_SerNumOfPacket.MNEMONIC, value);
    }

    public void putFirstLookIndex(int value) {
        put(FD_FirstLookIndex.MNEMONIC, value);
    }

    public void putNumOfLooks(int value) {
        put(FD_NumOfLooks.MNEMONIC, value);
    }
}
