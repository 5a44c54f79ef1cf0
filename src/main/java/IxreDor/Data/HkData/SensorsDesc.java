package IxreDor.Data.HkData;

import General.Quantities.Units;

import IxreDor.Const;

import java.util.Vector;

/**
 * Descriptions of all housekeeping sensors, built from the sensor lists of {@link SensorConst}.
 * The group types (as {@link SensorConst#getGroupType(String)} gives them) are the indexes of
 * these lists, in the order of the constants below.
 */
public class SensorsDesc {

    /**
     * Each value must equal the position of its list in the constructor's add order.
     */
    public static final int GROUP_STATIC_DIGITAL = 0;
    public static final int GROUP_DYNAMIC_DIGITAL = 1;
    public static final int GROUP_STATIC_DIGITAL_MULTI_VALUE = 2;
    public static final int GROUP_DYNAMIC_DIGITAL_MULTI_VALUE = 3;
    public static final int GROUP_STATIC_ANALOG = 4;
    public static final int GROUP_DYNAMIC_ANALOG = 5;

    /**
     * Holds all sensors in add order, and every lookup scans it linearly.
     */
    private final Vector<SensorDesc> sensors = new Vector<SensorDesc>();

    public SensorsDesc() {
        add(GROUP_STATIC_DIGITAL, SensorConst.getStaticDigitalSensorsEnums());
        add(GROUP_DYNAMIC_DIGITAL, SensorConst.getDynamicDigitalSensorsEnums());
        add(GROUP_STATIC_DIGITAL_MULTI_VALUE, SensorConst.getStaticDigitalMultiValueSensorsEnums());
        add(GROUP_DYNAMIC_DIGITAL_MULTI_VALUE, SensorConst.getDynamicDigitalMultiValueSensorsEnums());
        add(GROUP_STATIC_ANALOG, SensorConst.getStaticAnalogSensorsEnums());
        add(GROUP_DYNAMIC_ANALOG, SensorConst.getDynamicAnalogSensorsEnums());
    }

    private void add(int groupType, GeneralSensorDesc_Ix[] descs) {
        // A null list leaves the group without sensors.
        if (descs == null) return;
        for (int i = 0; i < descs.length; i++)
            sensors.add(new SensorDesc(groupType, descs[i]));
    }

    /** @return the sensor in the slot of the group, or <code>null</code> if there is none */
    public SensorDesc getSensor(int groupType, int slotNumber) {
        // The first match wins, so a duplicate group and slot pair is never returned.
        for (SensorDesc sensor : sensors)
            if (sensor.getGroupType() == groupType && sensor.getSlotNumber() == slotNumber)
                return sensor;
        return null;
    }

    /**
     * @param mnemonic mnemonic of the slot, or the one given to the sensor by ASSIGN
     * @param assignedOnly whether to look among assigned sensors only
     * @return the sensor, or <code>null</code> if there is none
     */
    public SensorDesc getSensorDesc(String mnemonic, boolean assignedOnly) {
        // The mnemonic must not be null. It matches either the assigned or the slot mnemonic, and
        // the first sensor in add order wins. An assigned mnemonic equal to an earlier slot's
        // mnemonic therefore returns that earlier sensor.
        for (SensorDesc sensor : sensors)
            if ((!assignedOnly || sensor.isAssigned()) &&
                (mnemonic.equals(sensor.getAssignedMnemonic()) || sensor.getMnemonic().equals(mnemonic)))
                return sensor;
        return null;
    }

    private SensorDesc getPluggable(int groupType, int slotNumber) {
        SensorDesc sensor = getSensor(groupType, slotNumber);
        // A missing slot, a slot that is not pluggable, or one already assigned all throw, so a
        // slot is assigned at most once.
        if (sensor == null || !sensor.isPluggable() || sensor.isAssigned())
            throw new IllegalArgumentException("slot " + slotNumber + " of group " + groupType +
                                               " can not be assigned");
        return sensor;
    }

    /** Assigns a digital sensor to a pluggable slot. */
    public void assignSensor(int groupType, int slotNumber, String mnemonic, String shortName,
                             String comment) {
        getPluggable(groupType, slotNumber).assign(mnemonic, shortName, comment);
    }

    /** Assigns a digital multi-value sensor to a pluggable slot. */
    public void assignSensor(int groupType, int slotNumber, String mnemonic, String shortName,
                             String comment, Units<?> units) {
        getPluggable(groupType, slotNumber).assign(mnemonic, shortName, comment, units);
    }

    /** Assigns an analog sensor to a pluggable slot. */
    public void assignSensor(int groupType, int slotNumber, String mnemonic, String shortName,
                             String comment, Units<?> units, int minLegalValue, int maxLegalValue,
                             int specialValue, Const.SensAlert alertLevelOfSpecialValue,
                             String commentForSpecialValue) {
        getPluggable(groupType, slotNumber).assign(mnemonic, shortName, comment, units,
            minLegalValue, maxLegalValue, specialValue, alertLevelOfSpecialValue,
            commentForSpecialValue);
    }
}
