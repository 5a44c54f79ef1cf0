package BRIRIRIX.Data.HkData;

import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.FieldStruct;

/**
 * The dynamic analog sensors of the BIT, measured in each of the
 * SensorConstants.NUMBER_OF_ANALOG_CASES cases.
 */
public class DynamicAnalogCases extends FieldStruct {
    public static final String MNEMONIC = "DYNAMIC_ANALOG_CASES";
    public static final String NAME = "Dynamic Analog Sensors Cases";
    /** Mnemonic of the array of cases. */
    public static final String CASES_MNEMONIC = "CASES";

    public DynamicAnalogCases() {
        super(MNEMONIC, NAME);
        // One array of NUMBER_OF_ANALOG_CASES (4) groups, each laid out like the
        // DynamicAnalogSensors template.
        add(new ArrayOfProFields<DynamicAnalogSensors>(CASES_MNEMONIC, "Cases",
            new DynamicAnalogSensors(), SensorConstants.NUMBER_OF_ANALOG_CASES));
        // Offsets are computed only after the array is added.
        calcOffset();
    }

    /**
     * @throws IllegalArgumentException if the number of cases is not NUMBER_OF_ANALOG_CASES
     */
    public void putCases(DynamicAnalogSensors[] cases) {
        // Null and a wrong count are rejected alike before anything is put; for example, 3 cases
        // throws.
        if (cases == null || cases.length != SensorConstants.NUMBER_OF_ANALOG_CASES)
            throw new IllegalArgumentException("number of cases should be "
                + SensorConstants.NUMBER_OF_ANALOG_CASES);
        put(CASES_MNEMONIC, cases);
    }

    /** @return sensors of the case */
    public DynamicAnalogSensors getCase(int index) {
        // Cases are counted from index 0.
        return (DynamicAnalogSensors)
            ((ArrayOfProFields<?>) getProField(CASES_MNEMONIC)).getProField(index);
    }
}
