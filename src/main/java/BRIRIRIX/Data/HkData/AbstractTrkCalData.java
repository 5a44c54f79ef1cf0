package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;

import General.C;
import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.FD_ProgramNumber;
import IxreDor.Data.FD_ScheduleNumber;
import IxreDor.Data.IntegerField;

/**
 * Tracker calibration data: housekeeping header, schedule and program numbers, the tracker
 * calibration operation and the varicap voltages, one per antenna for each frequency step of the
 * tracker bands (step by step, antenna by antenna).
 */
public abstract class AbstractTrkCalData extends AbstractProgramHKData {
    /** Mnemonic of the array of voltages. */
    public static final String VOLTAGES_MNEMONIC = "VOLTAGES";
    /** Most frequency steps of a calibration. */
    private static final int MAX_NUMBER_OF_STEPS = 2048;

    protected AbstractTrkCalData(String mnemonic, String name) {
        super(mnemonic, name);
    }

    protected void setFields() {
        super.setFields();
        add(new OpSpec_TrackerCal());
        // The array size is set from the operation, in putValues through the values and in extract
        // before the second read.
        add(new ArrayOfProFields<IntegerField>(VOLTAGES_MNEMONIC, "Varicap Voltages",
            new IntegerField(FD_VariCapVolt.desc)));
    }

    /**
     * Puts the values; the number of voltages must be the one the operation asks for.
     * @throws IllegalDataFieldException if a value does not fit its field
     */
    protected void putValues(HKHeader hkHeader, int schedNumber, int progNumber,
                             OpSpec_TrackerCal operation, int[] voltages)
        throws IllegalDataFieldException {
        put(HKHeader.MNEMONIC, hkHeader);
        put(FD_ScheduleNumber.MNEMONIC, schedNumber);
        put(FD_ProgramNumber.MNEMONIC, progNumber);
        put(OpSpec_TrackerCal.MNEMONIC, operation);
        // Checked after the operation is put, because the expected count comes from it; null is
        // rejected too.
        if (voltages == null || voltages.length != getOperation().getLengthOfAttachedArray())
            throw new IllegalDataFieldException("number of voltages should be "
                + getOperation().getLengthOfAttachedArray() + C.EOL + getName());
        put(VOLTAGES_MNEMONIC, voltages);
        String errMsg = check();
        if (errMsg != null) throw new IllegalDataFieldException(errMsg);
        // Offsets are laid out only once the voltages have their final length.
        calcOffset();
    }

    /**
     * Reads the data; the number of voltages follows from the operation read first.
     */
    public String extract(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException {
        ArrayOfProFields<?> voltages = (ArrayOfProFields<?>) getProField(VOLTAGES_MNEMONIC);
        // A first pass with no voltages reads the header, numbers and operation without relying on
        // an array size from earlier data.
        voltages.setArraySize(0);
        String errMsg = super.extract(data, byteOffset, bitOffset);
        if (errMsg != null) return errMsg;
        voltages.setArraySize(getOperation().getLengthOfAttachedArray());
        // The second pass reads again from the start, now with the array sized by the operation.
        return super.extract(data, byteOffset, bitOffset);
    }

    /** The voltages of the most steps and antennas are counted in. */
    public int getMaxLengthInBits() {
        // 8 * LENGTH gives bits per voltage; with a 2-byte voltage and 8 antennas this adds 16 *
        // 2048 * 8 = 262144 bits.
        return super.getMaxLengthInBits()
            + 8 * FD_VariCapVolt.LENGTH * MAX_NUMBER_OF_STEPS * Const.getMaxNumberOfAntennas();
    }

    public OpSpec_TrackerCal getOperation() {
        return (OpSpec_TrackerCal) getProField(OpSpec_TrackerCal.MNEMONIC);
    }

    /**
     * @param stepNumber number of the frequency step, from 0
     * @return voltages of the antennas at the step
     */
    public int[] getVoltages(int stepNumber) {
        int numberOfAntennas = getOperation().getNumberOfAntennas();
        int[] all = intValues(VOLTAGES_MNEMONIC);
        // With 8 antennas, step 3 takes elements 24 to 31 and needs at least 32 voltages; with no
        // antennas any step from 0 passes and gives an empty array.
        if (stepNumber < 0 || (stepNumber + 1) * numberOfAntennas > all.length)
            throw new IllegalArgumentException("illegal step number, " + stepNumber);
        int[] voltages = new int[numberOfAntennas];
        System.arraycopy(all, stepNumber * numberOfAntennas, voltages, 0, numberOfAntennas);
        return voltages;
    }
}
