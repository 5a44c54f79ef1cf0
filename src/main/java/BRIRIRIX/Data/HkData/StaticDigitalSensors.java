package BRIRIRIX.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.BitFieldDesc;
import IxreDor.Data.HkData.AbstractSensorGroup;
import IxreDor.Data.HkData.DigitalSensorDesc_Ix;
import IxreDor.Data.IntegerField;

/**
 * States of the static digital sensors of the BIT, one bit each, in slot order.
 */
public class StaticDigitalSensors extends AbstractSensorGroup {
    public static final String MNEMONIC = "STATIC_DIGITAL";
    public static final String NAME = "Static Digital Sensors";

    public StaticDigitalSensors() {
        super(MNEMONIC, NAME);
    }

    protected void setFields() {
        DigitalSensorDesc_Ix[] descs = SensorConstants.ANONYM_STATIC_DIGITAL_SENSORS_ENUMS;
        // One single-bit field per slot, in slot order: 16 bits for the 16 slots.
        for (int i = 0; i < descs.length; i++)
            add(new IntegerField(new Desc(descs[i])));
    }

    /** Descriptor of the state of one digital sensor. */
    private static final class Desc extends BitFieldDesc {
        private Desc(DigitalSensorDesc_Ix sensor) {
            // The sensor mnemonic becomes the field mnemonic, for example SD_3.
            super(sensor.getMnemonic(), U_number.get(), sensor.getMnemonic(), false,
                  sensor.getShortName());
            // Runs after the super constructor has set every part of the descriptor.
            checkInit();
        }
    }
}
