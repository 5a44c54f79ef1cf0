package IxreDor.Data.HkData;

import General.Quantities.U_number;
import General.Quantities.Units;
import General.Search;

import IxreDor.Const;

/**
 * Description of one housekeeping sensor: its identity (from the application's sensor list or
 * from an ASSIGN command for a pluggable slot), the conversion of its raw value to a physical
 * value and the limits that decide its go and warning status.
 */
public class SensorDesc {

    private final int groupType;
    private final int slotNumber;
    private final boolean analog;
    private final boolean multiValueSensor;
    private final boolean pluggable;
    /**
     * Only assign changes this, and SensorsDesc refuses to assign a slot twice.
     */
    private boolean assigned;

    private final String mnemonic;
    private String assignedMnemonic = null;
    private String shortName;
    private String comment;
    /**
     * Analog and multi-value sensors overwrite these units in the constructor or in assign.
     */
    private Units<?> units = U_number.get();

    // analog sensor
    private int minLegalValue = Integer.MIN_VALUE;
    /**
     * The full int range makes every raw value legal. Because specialValue defaults to
     * Integer.MIN_VALUE, a raw value of that number counts as special. Infinite limits mean no
     * limit.
     */
    private int maxLegalValue = Integer.MAX_VALUE;
    private int specialValue = Integer.MIN_VALUE;
    private Const.SensAlert alertLevelOfSpecialValue = Const.SensAlert.NOGO;
    private String commentForSpecialValue = "";
    private double redLow = Double.NEGATIVE_INFINITY;
    private double yellowLow = Double.NEGATIVE_INFINITY;
    private double yellowHigh = Double.POSITIVE_INFINITY;
    private double redHigh = Double.POSITIVE_INFINITY;
    /**
     * Null or empty means the physical value is the raw value.
     */
    private double[] polinomCoeff = null;
    private double[][] variablePolinomCoeff = null;

    // digital sensor
    private int normalState = 1;

    // digital multi-value sensor
    private int[] rawValues = new int[0];
    /**
     * With empty tables, every raw value has a NaN physical value and is no-go.
     */
    private boolean[] goValues = new boolean[0];
    private double[] physValues = new double[0];

    /**
     * @param groupType type of the sensor group
     * @param desc sensor as the application lists it
     */
    public SensorDesc(int groupType, GeneralSensorDesc_Ix desc) {
        this.groupType = groupType;
        this.slotNumber = desc.getSlotNumber();
        // Analog is tested first. A desc that is neither analog nor multi-value must be a
        // DigitalSensorDesc_Ix, or the cast in the else branch throws ClassCastException.
        this.analog = desc instanceof AnalogSensorDesc_Ix;
        this.multiValueSensor = desc instanceof DigitalMultiValueSensorDesc_Ix;
        this.pluggable = desc.isPluggable();
        // a pluggable slot waits for its ASSIGN command
        this.assigned = !pluggable;
        this.mnemonic = desc.getMnemonic();
        this.shortName = desc.getShortName();
        this.comment = desc.getComment();
        // Non-analog sensors keep the default legal range and special value.
        if (analog) {
            AnalogSensorDesc_Ix a = (AnalogSensorDesc_Ix) desc;
            units = a.getUnits();
            minLegalValue = a.getMinLegalValue();
            maxLegalValue = a.getMaxLegalValue();
            specialValue = a.getSpecialValue();
            alertLevelOfSpecialValue = a.getAlertLevelOfSpecialValue();
            commentForSpecialValue = a.getCommentForSpecialValue();
        } else if (multiValueSensor) {
            units = ((DigitalMultiValueSensorDesc_Ix) desc).getUnits();
        } else {
            normalState = ((DigitalSensorDesc_Ix) desc).getNormalState();
        }
    }

    // ***** identity

    public int getGroupType() { return groupType; }
    public int getSlotNumber() { return slotNumber; }
    /** @return mnemonic of the slot, that of the field holding the sensor's value */
    public String getMnemonic() { return mnemonic; }
    /** @return mnemonic given by the ASSIGN command, or <code>null</code> if not assigned so */
    public String getAssignedMnemonic() { return assignedMnemonic; }
    public String getShortName() { return shortName; }
    public String getComment() { return comment; }
    public Units<?> getUnits() { return units; }
    public boolean isAnalog() { return analog; }
    public boolean isMultiValueSensor() { return multiValueSensor; }
    public boolean isPluggable() { return pluggable; }
    public boolean isAssigned() { return assigned; }

    /** Assigns a pluggable slot (digital sensor). */
    void assign(String mnemonic, String shortName, String comment) {
        // getMnemonic keeps the slot mnemonic, so the sensor can be found by either name.
        this.assignedMnemonic = mnemonic;
        this.shortName = shortName;
        this.comment = comment;
        assigned = true;
    }

    /** Assigns a pluggable slot (digital multi-value sensor). */
    void assign(String mnemonic, String shortName, String comment, Units<?> units) {
        assign(mnemonic, shortName, comment);
        this.units = units;
    }

    /** Assigns a pluggable slot (analog sensor). */
    void assign(String mnemonic, String shortName, String comment, Units<?> units,
                int minLegalValue, int maxLegalValue, int specialValue,
                Const.SensAlert alertLevelOfSpecialValue, String commentForSpecialValue) {
        assign(mnemonic, shortName, comment, units);
        this.minLegalValue = minLegalValue;
        this.maxLegalValue = maxLegalValue;
        this.specialValue = specialValue;
        this.alertLevelOfSpecialValue = alertLevelOfSpecialValue;
        this.commentForSpecialValue = commentForSpecialValue;
    }

    // ***** analog

    public int getMinLegalValue() { return minLegalValue; }
    public int getMaxLegalValue() { return maxLegalValue; }
    public int getSpecialValue() { return specialValue; }
    public Const.SensAlert getAlertLevelOfSpecialValue() { return alertLevelOfSpecialValue; }
    public String getCommentForSpecialValue() { return commentForSpecialValue; }
    public double getRedLow() { return redLow; }
    public double getYellowLow() { return yellowLow; }
    public double getYellowHigh() { return yellowHigh; }
    public double getRedHigh() { return redHigh; }
    public void setRedLow(double value) { redLow = value; }
    public void setYellowLow(double value) { yellowLow = value; }
    public void setYellowHigh(double value) { yellowHigh = value; }
    public void setRedHigh(double value) { redHigh = value; }
    /**
     * Stored as given, so later changes to the array show through. c[0] is the constant term.
     */
    public void setPolinomCoeff(double[] coeffs) { polinomCoeff = coeffs; }
    public double[] getPolinomCoeff() { return polinomCoeff; }
    /** Coefficients that vary with a parameter, or <code>null</code> to turn them off. */
    public void setVariablePolinomCoeff(double[][] coeffs) { variablePolinomCoeff = coeffs; }
    public double[][] getVariablePolinomCoeff() { return variablePolinomCoeff; }

    // ***** digital

    public int getNormalState() { return normalState; }
    public void setNormalState(int normalState) { this.normalState = normalState; }

    // ***** digital multi-value

    /** The three arrays are parallel: raw value, its go flag and its physical value. */
    public void setMulivalueDigitalValues(int[] rawValues, boolean[] goValues, double[] physValues) {
        // Mismatched lengths throw and leave the tables unchanged.
        if (rawValues.length != goValues.length || rawValues.length != physValues.length)
            throw new IllegalArgumentException("arrays of different lengths");
        this.rawValues = rawValues;
        this.goValues = goValues;
        this.physValues = physValues;
    }

    // ***** status

    /**
     * Physical value of a raw value: the polynomial sum(c[i]*raw^i) for an analog sensor with
     * coefficients (the raw value without them), the table value for a multi-value sensor
     * (NaN for a raw value not in the table), the raw value for a digital sensor.
     */
    public double getPhysicalValue(int raw) {
        if (multiValueSensor) {
            int index = Search.scan(rawValues, raw);
            return index < 0 ? Double.NaN : physValues[index];
        }
        // Digital sensors, and analog sensors without coefficients, give the raw value as a
        // double.
        if (!analog || polinomCoeff == null || polinomCoeff.length == 0) return raw;
        double value = 0.;
        // Horner form. For c = {1, 2, 3} and raw 2, ((3)*2 + 2)*2 + 1 = 17 = 1 + 2*2 + 3*4.
        for (int i = polinomCoeff.length - 1; i >= 0; i--)
            value = value * raw + polinomCoeff[i];
        return value;
    }

    /**
     * Go status of a raw value. An unassigned slot is always go. An analog sensor is go when the
     * value is its special value with an alert level other than NOGO, or when the value is legal
     * and its physical value lies within the red limits. A digital sensor is go in its normal
     * state; a multi-value sensor when the go flag of its raw value is set.
     */
    public boolean isGoStatus(int raw) {
        // A pluggable slot is go until it is assigned.
        if (!assigned) return true;
        if (analog) {
            // The special value is tested before the legal range, so a special value outside the
            // range can still be go.
            if (raw == specialValue) return alertLevelOfSpecialValue != Const.SensAlert.NOGO;
            // Bounds are inclusive. Yellow limits never affect go, only the red ones do.
            if (raw < minLegalValue || raw > maxLegalValue) return false;
            double phys = getPhysicalValue(raw);
            // A NaN physical value fails both comparisons and is no-go.
            return phys >= redLow && phys <= redHigh;
        }
        if (multiValueSensor) {
            int index = Search.scan(rawValues, raw);
            return index >= 0 && goValues[index];
        }
        // Any other raw value, for example 2, is no-go.
        return raw == normalState;
    }
}
