package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.AbstractAnalogSensorGroup;

/**
 * Raw values of the static analog sensors of the BIT, two bytes each, in slot order.
 */
public class StaticAnalogSensors extends AbstractAnalogSensorGroup {
    public static final String MNEMONIC = "STATIC_ANALOG";
    public static final String NAME = "Static Analog Sensors";

    public StaticAnalogSensors() {
        super(MNEMONIC, NAME);
    }

    protected void setFields() {
        // Sixteen slots of BYTES_PER_ANALOG_SENSOR (2) bytes: 32 bytes in slot order.
        setFields(SensorConstants.ANONYM_STATIC_ANALOG_SENSORS_ENUMS, SensorConstants.BYTES_PER_ANALOG_SENSOR);
    }
}
