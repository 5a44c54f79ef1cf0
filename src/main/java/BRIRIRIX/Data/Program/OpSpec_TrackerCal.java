/*
 * Describes a tracker calibration operation as a field structure with four registered fields: an
 * operation option, a constant gain code, a receiver gain code and a set of tracker bands.
 * copy2Par and put move these values to and from a ProgramPar, converting band frequencies between
 * kHz (stored here) and Hz (in the ProgramPar). The operation code, pulse count and duration are
 * fixed constants. Many AbstractProgram methods that have no meaning for this operation either
 * return placeholders (-1, 0, null, false) or throw RuntimeException. A static prototype instance
 * answers the static byte-length queries.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.Comm.PayloadTrkCal;

import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.StrParams;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AttachedArraySupport;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.FD_Frequency;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.Program.F_RxGain;
import IxreDor.Data.Program.OpSpec_AbstractProgram;
import IxreDor.Data.Upgradeable;

public class OpSpec_TrackerCal extends OpSpec_AbstractProgram implements AbstractProgram, AttachedArraySupport {

    public static final String MNEMONIC = "TRK_CAL";
    public static final String NAME = "Tracker Calibration";

    /**
     * Single prototype built when the class loads; getMinLength and getMaxLength query it so
     * callers need no instance of their own.
     */
    private static OpSpec_TrackerCal op;
    static {
        op = new OpSpec_TrackerCal();
    }

    /**
     * Starts as an empty StrParams, and setEditorParams rejects null, so clone() can call
     * getEditorParams().clone() without a null check.
     */
    private StrParams editorParams = new StrParams();

    public OpSpec_TrackerCal() {
	super(MNEMONIC, NAME);
    }

    public OpSpec_TrackerCal(byte[] data) throws IllegalDataFieldException {
	this(data, 0);
    }

    public OpSpec_TrackerCal(byte[] data, int offset) throws IllegalDataFieldException {
	super(MNEMONIC, NAME);
	// Field values are decoded from data starting at offset, and calcOffset runs only after every
	// field has been extracted.
	extract(data, offset);
	calcOffset();
    }

    protected void setFields() {
	// Registers the four fields in this order; the getters and setters below reach them through
	// the mnemonics "OP_OPTION_TRACKER_CAL", "CA", "RX_A" and "TRACKER_BANDS".
	add(new F_OpOption(4));
	add(new F_ConstantGain());
	add(new F_RxGain());
	add(new TrackerBands());
    }

    /**
     * Copies each band into one row of par.bands_Hz as [start, step] in Hz; for example, a start
     * of 3000 kHz becomes 3000000 Hz. The array is always reallocated to match the current band
     * count.
     */
    public void copy2Par(AbstractProgramPar param) {
	ProgramPar par = (ProgramPar)param;
	par.opOption = getOperationOption();
	par.constantAttenuation = getConstantGainCode();
	par.rxAttenuation = getRxGainCode();
	TrackerBand b[] = getTrackerBands().getBands();
	par.bands_Hz = new long[b.length][2];
	for (int i=0; i<b.length; i++) {
	    par.bands_Hz[i][0] = (1000 * b[i].getStartFreq_kHz());
	    par.bands_Hz[i][1] = (1000 * b[i].getStepFreq_kHz());
	}
    }

    /**
     * Reverses copy2Par. Integer division drops any part below 1 kHz, so 2500500 Hz is stored as
     * 2500 kHz. The loop runs over this object's own bands, so par.bands_Hz needs at least that
     * many rows: extra rows are ignored, and too few rows raise ArrayIndexOutOfBoundsException.
     */
    public void put(AbstractProgramPar param) {
	ProgramPar par = (ProgramPar)param;
	putOperationOption(par.opOption);
	putConstantGainCode(par.constantAttenuation);
	putRxGainCode(par.rxAttenuation);
	TrackerBand b[] = getTrackerBands().getBands();
	for (int i=0; i<b.length; i++) {
	    b[i].putStartFreq_kHz((int)(par.bands_Hz[i][0] / 1000));
	    b[i].putStepFreq_kHz((int)(par.bands_Hz[i][1] / 1000));
	}
    }

    // -------------------------------------------------------------
    // Implement all required interface methods
    // -------------------------------------------------------------

    // AbstractProgram interface

    public int getOperationCode() {
	// The code is always 4, and putOperationCode deliberately ignores its argument.
	return 4;
    }

    public void putOperationCode(int value) {
	// operation code is fixed
    }

    public FieldStruct getOperation() {
	return this;
    }

    public void putOperation(Object object) {
	super.put(object);
    }

    public void put(AbstractProgram program) {
	super.put((Object)program);
    }

    public FieldStruct clone() {
	// After the shallow super.clone, the copy receives a clone of this object's editor params in
	// place of the shared reference.
	AbstractProgram program = (AbstractProgram)super.clone();
	// clone editor params
	program.setEditorParams( (StrParams)getEditorParams().clone() );
	return (FieldStruct)program;
    }

    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousVersion) {
	throw new RuntimeException("illegal call");
    }

    public int getOperationOption() {
	return (int)longValue("OP_OPTION_TRACKER_CAL");
    }

    public void putOperationOption(int value) {
	put("OP_OPTION_TRACKER_CAL",value);
    }

    public int getNumberOfPulses() {
	return 1;
    }

    public int getNumberOfAntennas() {
	return Const.getMaxNumberOfAntennas();
    }

    public int getNumberOfPolarizations() {
	return -1;
    }

    public AbstractWaveform getWaveform() {
	return null;
    }

    public boolean isSignalCoded() {
	return false;
    }

    public int getNumberOfCodes() {
	return -1;
    }

    public void estimateTimes() {
    }

    public long getDuration_us() {
	// Derived from the fixed millisecond value: 90000 ms × 1000 = 90000000 us.
	return (long)(1000. * getDuration_ms());
    }

    // (ms)
    public double getDuration_ms() {
	return 90000;
    }

    public double getDuration(Units<?> units) {
	return U_us.get().qy(getDuration_us()).get(units);
    }

    public long getGroupDuration_us() {
	throw new RuntimeException("OpSpec_TrackerCal.getGroupDuration_us(): is illegal");
    }

    public int getUpperFreqLimit() {
	// Uses the start frequency of the last band. It returns -1 when there are no bands; otherwise
	// the value is converted from kHz into FD_Frequency's external units and truncated to int.
	TrackerBands b = getTrackerBands();
	if (b.getNumberOfBands() == 0) return -1;
	return (int)U_kHz.get()
	    .qy(b.getBand(b.getNumberOfBands()-1).getStartFreq_kHz())
	    .get(FD_Frequency.desc.getExtUnits());
    }

    public double getUpperFreqLimit(Units<?> units) {
	return FD_Frequency.desc.getExtUnits().qy(getUpperFreqLimit()).get(units);
    }

    public int getLowerFreqLimit() {
	// Uses the start frequency of the first band, with the same -1 result for an empty band set
	// and the same conversion as getUpperFreqLimit.
	TrackerBands b = getTrackerBands();
	if (b.getNumberOfBands() == 0) return -1;
	return (int)U_kHz.get()
	    .qy(b.getBand(0).getStartFreq_kHz())
	    .get(FD_Frequency.desc.getExtUnits());
    }

    public double getLowerFreqLimit(Units<?> units) {
	return FD_Frequency.desc.getExtUnits().qy(getLowerFreqLimit()).get(units);
    }

    // [Hz]
    public double[] getUniqueFrequencyList_Hz() {
	return getTrackerBands().getFrequencyList_Hz();
    }

    public int getTotalUniqueFrequencies() {
	return getTrackerBands().getQtyOfSteps();
    }

    public DataProcessing getAllDataProcessing() {
	throw new RuntimeException("illegal call");
    }

    public void putAllDataProcessing(DataProcessing value) {
	throw new RuntimeException("illegal call");
    }

    public DataProcessing getESCDataProcessing() {
	throw new RuntimeException("illegal call");
    }

    public void putESCDataProcessing(DataProcessing value) {
	throw new RuntimeException("illegal call");
    }

    public int getOutputFormat() {
	return -1;
    }

    public int getSizeOfRawDataGroup() {
	return 0;
    }

    public long[] getTelemetryDataVolume() {
	// Returns two elements: 1, and the maximum payload length plus the packet auxiliary length.
	return new long[] {1, Const.getPayloadMaxLength() + Const.getCP().getPacketAuxLength()};
    }

    public int getBinFormat() {
	return 0;
    }

    public StrParams getEditorParams() {
	return editorParams;
    }

    public void setEditorParams(StrParams editorParams) {
	if (editorParams == null) throw new IllegalArgumentException("editorParams is null");
	this.editorParams = editorParams;
    }

    public int[] getProcessingSteps(String paramMnem) {
	return RAW_IDENT;
    }

    public boolean isEditableInPreface() {
	return false;
    }

    public boolean needToRecalcUniqueFrequencyList(AbstractProgram ap) {
	return false;
    }

    public static int getMinLength() {
	// Both length bounds come from the static prototype, so they do not depend on the field values
	// of any particular instance.
	return op.getMinRoundUpBytesLength();
    }

    public static int getMaxLength() {
	return op.getMaxRoundUpBytesLength();
    }


    //****************************************************************************
    // Specific methods
    //

    public int getConstantAttenuation_dB() {
	// Which attenuation table applies depends on the mode: the measurement table, the internal
	// loopback table, or 0 dB when neither mode is set.
	if (isMeasurement()) return FD_ConstantGain.getAtten_dB(getConstantGainCode());
	else if (isInternalLoopback()) return FD_ConstantGain.getLoopbackAtten_dB(getConstantGainCode());
	else return 0;
    }

    public int getConstantGain_dB() {
	if (isMeasurement()) return FD_ConstantGain.getGain_dB(getConstantGainCode());
	else if (isInternalLoopback()) return FD_ConstantGain.getLoopbackGain_dB(getConstantGainCode());
	else return 0;
    }

    public int getConstantGainCode() {
	return (int)longValue("CA");
    }

    public int getRxGainCode() {
	return (int)longValue("RX_A");
    }

    public int getRxGain_dB(boolean withoutNonProgrammablePart) {
	return FD_RxGain.getGain_dB(getRxGainCode(), withoutNonProgrammablePart);
    }

    public int getRxAttenuation_dB() {
	return FD_RxGain.getAtten_dB(getRxGainCode());
    }

    public TrackerBands getTrackerBands() {
	return (TrackerBands)getProField("TRACKER_BANDS");
    }


    // setters

    public void putConstantGainCode(int value) {
	put("CA",value);
    }

    public void putRxGainCode(int value) {
	put("RX_A",value);
    }

    public void putTrackerBands(TrackerBands value) {
	put("TRACKER_BANDS",value);
    }



    // ******************************************************************************
    // Implementation of AttachedArray methods

    public int getLengthOfAttachedArray() {
	// getOperation returns this, so the cast reaches this object's own antenna count. For example,
	// 100 steps × 4 antennas gives a length of 400. The maximum is 2048 per antenna and the
	// minimum is 1 per antenna.
	return getTrackerBands().getQtyOfSteps() * ((AbstractProgram)getOperation()).getNumberOfAntennas();
    }

    public int getMaxLengthOfAttachedArray() {
	return 2048 * ((AbstractProgram)getOperation()).getNumberOfAntennas();
    }

    public int getMinLengthOfAttachedArray() {
	return 1 * ((AbstractProgram)getOperation()).getNumberOfAntennas();
    }


    // ******************************************************************************
    // Implementation of other AbstractProgram methods

    public String check() {
	return super.check();
    }


    // ******************************************************************************

    public boolean isVariableSizeRawMeasurment() {
	return false;
    }

    public long getExpectedSizeOfRawMeasurement() {
	return 0;
    }

    public boolean isVariableSizeMeasurment() {
	return false;
    }

    public long getExpectedSizeOfMeasurement() {
	// A nonzero size is reported only when the data products selection is 1 and the program is not
	// a test pattern; in every other case the size is 0.
	if (Const.getCP().getDataProductsSelection() == 1 && !isTestPattern()) return PayloadTrkCal.getLengthOfMeasurement();
	else return 0;
    }

}
