package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.AbstractAnalogSensorGroup;

/**
 * Raw values of the dynamic analog sensors of the BIT, measured in one case, two bytes each, in slot order.
 */
public class DynamicAnalogSensors extends AbstractAnalogSensorGroup {
    public static final String MNEMONIC = "DYNAMIC_ANALOG";
    public static final String NAME = "Dynamic Analog Sensors";

    public DynamicAnalogSensors() {
        super(MNEMONIC, NAME);
    }

    protected void setFields() {
        // Eight sensors of 2 bytes each: 16 bytes per case, 64 bytes over the 4 cases.
        setFields(SensorConstants.DYNAMIC_ANALOG_SENSORS_ENUMS, SensorConstants.BYTES_PER_ANALOG_SENSOR);
    }
}
