package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.AnalogSensorDesc_Ix;
import IxreDor.Data.HkData.DigitalSensorDesc_Ix;

/**
 * Sizes of the BIT data of the DPS.
 */
public class SensorConstants {
    /** Anonymous static digital sensors, in slot order. */
    public static final DigitalSensorDesc_Ix[] ANONYM_STATIC_DIGITAL_SENSORS_ENUMS =
        HkEnumsDPS.StaticDigitalSensors.values();
    /**
     * Follows the enum length (16), so adding a constant to the enum grows the data.
     */
    public static final int NUMBER_OF_ANONYM_STATIC_DIGITAL_SENSORS =
        ANONYM_STATIC_DIGITAL_SENSORS_ENUMS.length;

    /** Anonymous static analog sensors, in slot order. */
    public static final AnalogSensorDesc_Ix[] ANONYM_STATIC_ANALOG_SENSORS_ENUMS =
        HkEnumsDPS.StaticAnalogSensors.values();
    /**
     * Also 16, from the enum; at 2 bytes each that is 32 bytes of static analog values.
     */
    public static final int NUMBER_OF_ANONYM_STATIC_ANALOG_SENSORS =
        ANONYM_STATIC_ANALOG_SENSORS_ENUMS.length;

    /** Dynamic analog sensors, in slot order. */
    public static final AnalogSensorDesc_Ix[] DYNAMIC_ANALOG_SENSORS_ENUMS =
        HkEnumsDPS.DynamicAnalogSensors.values();

    /** Bytes of the raw value of an analog sensor. */
    public static final int BYTES_PER_ANALOG_SENSOR = 2;

    /** Number of cases in which the dynamic analog sensors are measured. */
    public static final int NUMBER_OF_ANALOG_CASES = 4;
}
