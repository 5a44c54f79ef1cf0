package IxreDor.Data.ScData.Group;

import IxreDor.Data.FieldStruct;
import IxreDor.Data.ScData.DataPacketHeader;

/**
 * Header of a data group in a data packet, as the ESC sends it; the data of the group follow it.
 */
public abstract class DataPacketGroupHeader extends FieldStruct {

    public DataPacketGroupHeader(String mnemonic, String name) {
        super(mnemonic, name);
    }

    /** Sets the header of the packet the group comes in. */
    public abstract void setDataPacketHeader(DataPacketHeader dph);

    /** @return size in bytes of the data following this header */
    public abstract int getDataSize();

    /** @return offset of the group start from the measurement start, ms */
    public abstract long getStartOffset_ms();

    /**
     * @param groupNumber number of the group in the measurement
     * @return offset of the start of that group from the measurement start, ms; the offset the
     * header holds, unless a kind of group derives it from the group number
     */
    public long getStartOffset_ms(long groupNumber) {
        // The group number is ignored here, so every group reports the offset held in the header.
        return getStartOffset_ms();
    }

    /**
     * Takes the offset in ms from the measurement start, the same unit getStartOffset_ms()
     * returns.
     */
    public abstract void putStartOffset_ms(long offset_ms);
}
