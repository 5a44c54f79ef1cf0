package IxreDor.Data.HkData;

/**
 * Digital (two state) sensor.
 */
public interface DigitalSensorDesc_Ix extends GeneralSensorDesc_Ix {
    /** @return the state (0 or 1) that means the sensor is fine */
    public int getNormalState();
}
