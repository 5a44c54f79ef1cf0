package IxreDor.Data.HkData;

/**
 * Sensor as the application lists it (usually an enum constant): its slot in its group and
 * whether it belongs to the dynamic or to the static housekeeping data.
 */
public interface GeneralSensorDesc_Ix {
    /** @return sensor mnemonic, also the mnemonic of its field */
    public String  getMnemonic();
    /** @return short name of the sensor */
    public String  getShortName();
    /** @return comment on the sensor */
    public String  getComment();
    /** @return slot number of the sensor in its group */
    public int     getSlotNumber();
    /** @return true for a sensor of the dynamic housekeeping data */
    public boolean isDynamic();
    /** @return true if the slot can be assigned to a sensor plugged in later (ASSIGN command) */
    public boolean isPluggable();
}
