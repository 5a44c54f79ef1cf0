package IxreDor.Data.HkData;

import General.Quantities.Units;

/**
 * Digital sensor of several values, each raw value mapped to a physical value and a go flag.
 */
public interface DigitalMultiValueSensorDesc_Ix extends GeneralSensorDesc_Ix {
    /** @return units of the physical values */
    public Units<?> getUnits();
}
