package IxreDor.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.Data.IntegerField;

/**
 * Raw (not converted) value of an analog sensor, an unsigned number of the given number of bytes under the
 * sensor's mnemonic.
 */
public class F_AnalogSensor extends IntegerField {

    public F_AnalogSensor(AnalogSensorDesc_Ix sensor, int bytesPerSensor) {
        super(new Desc(sensor, bytesPerSensor));
    }

    /** Descriptor of the raw value of one analog sensor. */
    private static final class Desc extends ByteFieldDesc {
        private Desc(AnalogSensorDesc_Ix sensor, int bytesPerSensor) {
            // The sensor mnemonic is both the field name and its mnemonic, so the field is found
            // under the sensor's mnemonic. The short name becomes the description.
            super(sensor.getMnemonic(), U_number.get(), I_TYPE_UINT, bytesPerSensor,
                  sensor.getMnemonic(), sensor.getShortName());
            checkInit();
        }
    }
}
