package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;

import General.IllegalDataFieldException;

import IxreDor.Data.FD_ProgramNumber;
import IxreDor.Data.FD_ScheduleNumber;
import IxreDor.Data.Upgradeable;

/**
 * BIT data as the instrument sends it (first version): housekeeping header, schedule and program
 * numbers, the BIT operation, the static digital and analog sensors and the cases of the dynamic
 * analog sensors. This version carries no station ident; it is kept aside, not in the data.
 */
public class BITDataV1 extends AbstractProgramHKData implements Upgradeable {
    public static final String MNEMONIC = "BIT_DATA_V1";
    public static final String NAME = "BIT Data, version 1";

    /** Empty data used to report the lengths */
    private static BITDataV1 bd = new BITDataV1();

    /**
     * Kept outside the fields, so it never changes the lengths or the packed bytes; 0 means
     * unknown.
     */
    private int stationID = 0;

    public BITDataV1() {
        this(MNEMONIC, NAME);
    }

    /**
     * Lets BITData reuse the version 1 fields under its own mnemonic and name.
     */
    protected BITDataV1(String mnemonic, String name) {
        super(mnemonic, name);
    }

    /**
     * BIT data filled with the given parts. The raw sensor values are packed as given, unchecked:
     * the instrument sends -1 as the all-ones "not measured" value of an analog sensor.
     * @throws IllegalDataFieldException if the header or the operation is not legal
     */
    public BITDataV1(HKHeader hkHeader, int schedNumber, int progNumber,
                     OpSpec_BuiltInTest operation, StaticDigitalSensors digitalSensors,
                     StaticAnalogSensors analogSensors, DynamicAnalogCases dynamicAnalogCases)
        throws IllegalDataFieldException {
        // Builds the empty fields first, so each put below has a field to fill.
        this();
        put(HKHeader.MNEMONIC, hkHeader);
        put(FD_ScheduleNumber.MNEMONIC, schedNumber);
        put(FD_ProgramNumber.MNEMONIC, progNumber);
        put(OpSpec_BuiltInTest.MNEMONIC, operation);
        put(StaticDigitalSensors.MNEMONIC, digitalSensors);
        put(StaticAnalogSensors.MNEMONIC, analogSensors);
        put(DynamicAnalogCases.MNEMONIC, dynamicAnalogCases);
        // The header is checked first and the operation only if the header passed, so the message
        // names the first fault found.
        String errMsg = getHKHeader().check();
        if (errMsg == null) errMsg = getOperation().check();
        if (errMsg != null) throw new IllegalDataFieldException(errMsg);
        // Reached only when both checks pass.
        calcOffset();
    }

    protected void setFields() {
        // The header, schedule and program fields of the super class come before the BIT parts
        // added here.
        super.setFields();
        add(new OpSpec_BuiltInTest());
        add(new StaticDigitalSensors());
        add(new StaticAnalogSensors());
        add(new DynamicAnalogCases());
    }

    public static int getMinLength() {
        return bd.getMinWholeBytesLength();
    }

    public static int getMaxLength() {
        return bd.getMaxWholeBytesLength();
    }

    public OpSpec_BuiltInTest getOperation() {
        return (OpSpec_BuiltInTest) getProField(OpSpec_BuiltInTest.MNEMONIC);
    }

    public StaticDigitalSensors getStaticDigitalSensors() {
        return (StaticDigitalSensors) getProField(StaticDigitalSensors.MNEMONIC);
    }

    public StaticAnalogSensors getStaticAnalogSensors() {
        return (StaticAnalogSensors) getProField(StaticAnalogSensors.MNEMONIC);
    }

    public DynamicAnalogCases getDynamicAnalogCases() {
        return (DynamicAnalogCases) getProField(DynamicAnalogCases.MNEMONIC);
    }

    /** @return station ident set aside, 0 (unknown) if none was set */
    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    /** The first version has no previous one. */
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        // Version 1 starts the upgrade chain, so this always throws.
        throw new RuntimeException("illegal call: this is the first version");
    }
}
