package IxreDor.Data.ScData.GHeader;

import IxreDor.Data.FieldStruct;

/**
 * General header of a science data packet: it numbers the packet and tells which groups of the
 * measurement the packet carries.
 */
public abstract class AbstractDataPacketGenHeader extends FieldStruct {

    /**
     * The packet carries the measurement groups with indices getFirstGroupIndex() up to
     * getFirstGroupIndex() + getNumOfGroups() - 1.
     */
    public AbstractDataPacketGenHeader(String mnemonic, String name) {
        super(mnemonic, name);
    }

    /** @return serial number of the packet */
    public abstract long getPacketNumber();

    /** @return index in the measurement of the first group of the packet, from 0 */
    public abstract long getFirstGroupIndex();

    /** @return number of groups in the packet */
    public abstract int getNumOfGroups();
}
