package BRIRIRIX.Data.HkData;

import General.IllegalDataFieldException;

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

    public StaticAnalogSensors(byte[] data, int offset) throws IllegalDataFieldException {
        super(MNEMONIC, NAME, data, offset);
    }

    protected void setFields() {
        setFields(SensorConstants.ANONYM_STATIC_ANALOG_SENSORS_ENUMS, SensorConstants.BYTES_PER_ANALOG_SENSOR);
    }
}
