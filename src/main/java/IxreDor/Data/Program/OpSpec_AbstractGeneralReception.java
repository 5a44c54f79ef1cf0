package IxreDor.Data.Program;

import General.C;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_km;
import General.Quantities.U_m;
import General.Quantities.U_ms;
import General.Quantities.U_s;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.Search;
import General.Sort;
import General.StrParams;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ScData.Preface.UniPacketPreface;
import IxreDor.IxreDor_Util;
import IxreDor.UnitsConverter;

import java.util.Arrays;
import java.util.Vector;

/**
 * Superclass for ops with general reception.
 * Subclasses have to implement {@link #copy2Par(AbstractProgramPar)}, {@link #put(AbstractProgramPar)},
 * {@link #getOperationOption()}, {@link #putOperationOption(int)}, {@link #putRxGainCode(int)},
 * {@link #getAntennaOption()}, {@link #putAntennaOption(int)}, {@link #getDatabin()} and {@link #putDatabin(int)}.
 */
public abstract class OpSpec_AbstractGeneralReception extends OpSpec_AbstractProgram implements AbstractReceptionProgram {

	public static final Units<?> distUnits = Const.getDistanceUnits();
	/** in {@link #distUnits} */
	public static final double DIST_EPS = 1e-3;

	/** maximum payload length */
	public static final int PAYLOAD_MAX_LENGTH = (Const.getPayloadMaxLength());

	public static final int MICROSECONDS_IN_SECOND = 1000000;


// errors of consistency
	public static final int ERR_NOT_ALL_FIELDS_INITIALIZED							= 0;
	public static final int ERR_LIN_COARSE_FREQ_STEP 								= 1;
	public static final int ERR_LOWER_FREQ_LIMIT_GT_UPPER_FREQ_LIMIT				= 2;
	public static final int ERR_LOG_COARSE_FREQ_STEP								= 3;
	public static final int ERR_START_RANGE_GT_THAN_END_RANGE						= 4;
	public static final int ERR_TOO_SHORT_INTERPULSE_PERIOD	 						= 5;
	public static final int ERR_EMPTY_PROGRAM										= 6;
	public static final int ERR_INTERPULSE_PERIOD_SHORTER_THAN_LENGTH_OF_SIGNAL     = 7;
	/**
	 * The count is 7 while there are eight messages. Index 7 is used for the
	 * interpulse-versus-signal-length check.
	 */
	public static final int NUMBER_OF_CONSISTENCY_ERRORS							= 7; 
	public static final String[] errConsistencies = new String[] {
		"Not all fields are initialized",
		"Linear Course Frequency Step is out of range",
		"Lower Frequency Limit is greater than Upper Frequency Limit",
		"Logarithmic Course Frequency Step is out of range",
		"Start Range is greater than End Range",
		"Inter-pulse period is too short",
		"Flex-List of frequencies is empty",
		"Interpulse period is shorter than signal length"
	};

	private final static Units<?> HZ = U_Hz.get();


	// FIELDS ///////////////////////////////////////////////////////////////////////////////////
	
	/** parameters of program in GUI */
	protected StrParams editorParams = new StrParams();

	/** time of coherent integration in <b>microseconds</b> */
	protected long cit;

	/** estimated duration of the program in <b>microseconds</b> */
	protected long duration;

	/** ordered list of unique frequencies */
	private transient double[] uniqueFreqList_kHz;

	/** quantities of utilization of corresponding frequencies */
	private transient int[] uniqueFreqListQty;

	/** monitor for synchronization */	
	private final transient Object syncUniqueFreqList = new Object();

	
	
	// CONSTRUCTORS ///////////////////////////////////////////////////////////////////////////////////

	public OpSpec_AbstractGeneralReception(String mnemonic, String name) {
		super(mnemonic, name);
		calcOffset();
	}

	public OpSpec_AbstractGeneralReception(String mnemonic, String name, byte[] data, int offset) throws IllegalDataFieldException {
		super(mnemonic, name);
		extract(data, offset);
		calcOffset();
	}

	
	
	// METHODS ///////////////////////////////////////////////////////////////////////////////////

	@Override
	public abstract void copy2Par(AbstractProgramPar par);

	@Override
	public abstract void put(AbstractProgramPar par);

	@Override
	public FieldStruct clone() {
		// The clone gets its own editor parameters, and its unique-frequency cache is cleared so
		// it is rebuilt from the clone's fields. The synchronization monitor is final and is still
		// shared with the original after super.clone().
		OpSpec_AbstractGeneralReception program = (OpSpec_AbstractGeneralReception) super.clone();
		program.setEditorParams((StrParams) getEditorParams().clone());
		program.uniqueFreqList_kHz = null;
		program.uniqueFreqListQty = null;
		return program;
	}
	
	@Override
	public StrParams getEditorParams() {
		return editorParams;
	}
	
	@Override
	public void setEditorParams(StrParams editorParams) {
		if (editorParams == null)
		throw new IllegalArgumentException("editorParams is null");
		this.editorParams = editorParams;
	}

	/** @return units in which duration in <b>microseconds</b> is described */
	public Units<?> getDurationUnits() {
		return (U_us.get());
	}

	@Override
	public void estimateTimes() {

		cit = 0;
		duration = 0;
		
		// Nominal calculation of times
		long timePerFreq = (long)(getNumberOfPulsesPerFreq() * getInterPulsePeriod(U_us.get()));

		// With multiplexing the fine steps are interleaved inside one CIT, so the CIT spans all of
		// them and the duration counts coarse frequencies only.
		if (getFineStepMultiplexingEnabled())
			cit = timePerFreq * getNumberOfFineSteps();
		else
			cit = timePerFreq;

		if (getFineStepMultiplexingEnabled())
			duration = cit * (long) getNumberOfCoarseFreqs();
		else 
			duration = cit * (long) getTotalNumberOfFreqs();

	}

	/**
	 * @return code number starting from 1, or -1 if a single code is used
	 */
	public int getCodeByLookNo(long lookNumber) {

		int numberOfCodes = getNumberOfCodes();
		// With one code every look uses the same code, signalled by -1.
		if(numberOfCodes  == 1) {
			// if code is not used then
			// 1) lookNumber under numberOfCodes is always 0
			// 2) code index will be always -1
			return -1;
		}

		// 0 and 1 (if devided by numberOfCodes=2)
		// and add + 1 for array
		return (int) (lookNumber % numberOfCodes) + 1; 
	}

	/**
	 * @return polarization of the look, or -1 if polarization is not used
	 */
	public int getPolarizationByLookNo(long lookNumber) {

		if(getPolarizations() == -1) {
			// if polarization is not used then
			// 1) lookNumber under numberOfPolarizations is always 0
			// 2) polarization index will be always -1
			return -1;
		}

		// A fixed polarization setting is returned for every look. Only setting 0 alternates
		// polarization, one change per full code cycle.
		if(getPolarizations() != 0)
			return getPolarizations();

		// The look number is divided by the number of codes because codes vary faster than
		// polarization in the look order.
		int polIndex = (int) ((lookNumber / getNumberOfCodes()) % getNumberOfPolarizations());

		if(polIndex == 0) {
			return 1;
		} else {
			return 2;
		}

	}

	@Override
	public double getFrequencyHzByLookNo(long lookNumber) {
		return getFrequencyHzByFreqNo(getFreqNoByLookNo(lookNumber));
	}
	
	/**
	 * @return number of frequency from 0 to total frequencies - 1
	 */
	public int getFreqNoByLookNo(long lookNumber) {

		checkLookNumber(lookNumber);

		int fineFreqNo;

		if(getFineStepMultiplexingEnabled()) {

			// PulsesPerCIT = [Code][Pol][Integ reps][NumberOfFineSteps]
			int numberOfFineSteps = getNumberOfFineSteps();
			int pulsesPerCIT = getNumberOfPulsesPerCIT();
			int pulsesPerRepeat = getNumberOfPolarizations() * getNumberOfCodes() * numberOfFineSteps;
			// Look layout is, innermost first: codes, then polarizations, then fine steps,
			// repeated once per integration rep within a CIT. Example: 2 codes, 1 polarization, 4
			// fine steps and 3 reps give 24 pulses per CIT; look 29 is in CIT 1, slot 5 of 8, fine
			// step 2, so frequency number 1*4+2 = 6.
			fineFreqNo  = (int) ((lookNumber % pulsesPerCIT) % pulsesPerRepeat) / (getNumberOfPolarizations() * getNumberOfCodes()) +
				(int) (lookNumber/pulsesPerCIT) * numberOfFineSteps;
		} else {

			// Without multiplexing all pulses of one frequency are sent back to back, so the
			// frequency number is the look number divided by the pulses per frequency.
			fineFreqNo = (int)(lookNumber/getNumberOfPulsesPerFreq());
		}

		return fineFreqNo;

	}	

	/**
	 * {@link AbstractProgram#getFrequencyHzByFreqNo(int)}
	 */
	public double getFrequencyHzByFreqNo(int freqNumber) {

		double freq = 0;

		if(freqNumber < 0)
			throw new IllegalArgumentException("freqNumber (" + freqNumber + ") has to be >= 0");

		if(freqNumber >= getTotalNumberOfFreqs())
			throw new IllegalArgumentException("freqNumber (" + freqNumber + ") has to be < Total Number of Frequencies* (" + getTotalNumberOfFreqs() + ")");

		final long lower = (long)getLowerFreqLimit(HZ); // lower frequency limit in Hz
		final int fineStepsQty = getNumberOfFineSteps();
		final long fineStep = (long)getFineFreqStep(HZ); // in Hz
		final long fixedFreq = (long)getFixedFreq(HZ);

		// Frequency numbers run fine step fastest: with 4 fine steps, number 9 is coarse step 2,
		// fine step 1.
		final int coarseStepNumber = freqNumber / fineStepsQty;
		final int fineStepNumber = freqNumber % fineStepsQty;
		
		switch (getFreqSteppingLaw()) {

			case FD_FreqSteppingLaw.LINEAR:
				{
					final long coarseStep; // in Hz
					coarseStep = (long) getCoarseFreqStep(HZ); // stepping of coarse frequencies in Hz

					freq = lower + (coarseStepNumber * coarseStep) +
						(fineStepNumber * fineStep);	
					
				}

				break;
			case FD_FreqSteppingLaw.LOG:
				{
					final long coarseStep; // in percent
					coarseStep = getCoarseFreqStep();

					// In the logarithmic law each coarse step multiplies the lower limit by (1 +
					// CFS/100). Example: lower 2000000 Hz and CFS 10 give 2420000 Hz at coarse
					// step 2, before the fine offset is added.
					freq = Math.round(lower*Math.pow(1 + (double) coarseStep/100, coarseStepNumber)) +
						(fineStepNumber * fineStep);
				}

				break;
			case FD_FreqSteppingLaw.FIXED:
				freq = fixedFreq + (fineStepNumber * fineStep);
				break;
			case FD_FreqSteppingLaw.FLEX_LIST:
				// The flex list is indexed by coarse step, so its length has to be at least
				// FLEX_SIZE, or this index throws.
				freq = getFlexListFrequenciesAsDoubles(HZ)[coarseStepNumber] + (fineStepNumber * fineStep);
				break;
			case FD_FreqSteppingLaw.BUILT_IN:
				// Built-in frequencies are held in kHz and are scaled to Hz here.
				freq = 1000.0*Const.getBuiltinFreqs_kHz()[coarseStepNumber] + (fineStepNumber * fineStep);
				break;
		}

		return (freq);
	}

	/**
	 * {@link AbstractProgram#getDutyCycle()}
	 */
	@Override
	public double getDutyCycle() {

		if(isListenOnlyOperation())
			return 0;
		else {
			AbstractWaveform waveform = getWaveform();
			// pulse period
			double waveLength_us = waveform.getLength_us();
			// This returns a percentage: a 500 µs waveform in a 10000 µs IPP gives 5.
			return 100*waveLength_us / getInterPulsePeriod(U_us.get());
		}

	}	
	
	/**
	 * List of unique frequencies executed by the program.
	 * @return sorted list of unique frequencies in Hz 
	 */
	@Override
	public double[] getUniqueFrequencyList_Hz() {
		// The list is built lazily under the monitor, so concurrent callers build it once.
		// recalcUniqueFrequencyList only clears it, and the next call rebuilds it.
		synchronized (syncUniqueFreqList) {
			if (uniqueFreqList_kHz == null) {
				createUniqueFrequencyList_Hz();
			}
			return uniqueFreqList_kHz;
		}
	}

	/**
	 * @return [double[] uniqueFrequencyList_Hz, int[] uniqList_UsesQty]
	 */
	public Object[] getUniqueFreqListWithQtys() {
		synchronized (syncUniqueFreqList) {
			if (uniqueFreqList_kHz == null) {
				createUniqueFrequencyList_Hz();
			}
			// The cached arrays are returned without copying, so callers must not modify them.
			return new Object[] {uniqueFreqList_kHz, uniqueFreqListQty};
		}
	}	
	
	@Override
	public void recalcUniqueFrequencyList() {
		synchronized (syncUniqueFreqList) {
			// Only the frequency array is reset. The quantity array is rebuilt together with it on
			// the next access.
			uniqueFreqList_kHz = null;
		}
	}

	@Override
	public boolean needToRecalcUniqueFrequencyList(AbstractProgram program) {
		
		// The compared object is the operation held by the given program, not the program itself.
		// A program with no operation never triggers a recalculation.
		AbstractProgram p = (AbstractProgram) program.getOperation();
		if (p == null)
			return false;
		
		if (!(p instanceof OpSpec_AbstractGeneralReception)) 
			throw new RuntimeException("program is instance of " + 
					(p.getClass().getName()) + " and can not be cast to " + getClass().getSimpleName());

		OpSpec_AbstractGeneralReception prog = (OpSpec_AbstractGeneralReception) p;
		int thisSteppingLaw = getFreqSteppingLaw();
		int newSteppingLaw = prog.getFreqSteppingLaw();
		if (newSteppingLaw != thisSteppingLaw) 
			return true;
		
		// Built-in frequencies are constant, so equal laws mean no recalculation for law 4.
		switch (thisSteppingLaw) {
		
			case FD_FreqSteppingLaw.LINEAR:
			case FD_FreqSteppingLaw.LOG:
				if (getLowerFreqLimit() != prog.getLowerFreqLimit() ||
					getUpperFreqLimit() != prog.getUpperFreqLimit() ||
					getCoarseFreqStep() != prog.getCoarseFreqStep() ||
					getNumberOfFineSteps() != prog.getNumberOfFineSteps() ||
					getFineFreqStep() != prog.getFineFreqStep()
				)
					return true;
				break;
			case FD_FreqSteppingLaw.FIXED:
				if (getFixedFreq() != prog.getFixedFreq() ||
					getFixedFreqRep() != prog.getFixedFreqRep() ||
					getNumberOfFineSteps() != prog.getNumberOfFineSteps() ||
					getFineFreqStep() != prog.getFineFreqStep()
				)
					return true;
				break;
			case FD_FreqSteppingLaw.FLEX_LIST:
				if (!Arrays.equals(getFlexListFrequencies(), prog.getFlexListFrequencies()))
					return true;
				break;
		}
		return false;
	}	
	
	/**
	 * @return coherent integration time in <b>microseconds</b>
	 */
	@Override
	public long getCIT_us() {
		return cit;
	}

	/**
	 * @return coherent integration time in <i>units</i>
	 */
	@Override
	public double getCIT(Units<?> units) {
		return (U_us.get().qy(cit).get(units));
	}

	/** Estimation of duration of the program in <b>microseconds</b> */
	@Override
	public long getDuration_us() {
		return duration;
	}
	
	/** @return Estimation of duration of the program in <i>units</i> */
	@Override
	public double getDuration(Units<?> units) {
		return U_us.get().qy(getDuration_us()).get(units);
	}
	
	@Override
	public long getGroupDuration_us() {
		return (long) getInterPulsePeriod(U_us.get()); // in microseconds
	}

	@Override
	public int getTotalNumberOfFreqs() {
		return getNumberOfFineSteps() * getNumberOfCoarseFreqs();
	}
	
	/**
	 * @return number of coarse frequency steps, not taking into account fine frequency stepping
	 */
	public int getNumberOfCoarseFreqs() {

		int qty = 0;

		final long upper = (long)getUpperFreqLimit(HZ);
		final long lower = (long)getLowerFreqLimit(HZ);

		final long coarseStep;
		// CFS means kHz under the linear law and percent under the logarithmic law, so it is
		// converted to Hz only for the linear law.
		if(getFreqSteppingLaw() == FD_FreqSteppingLaw.LINEAR)
			coarseStep = (long)getCoarseFreqStep(HZ);
		else 
			coarseStep = getCoarseFreqStep();

		switch (getFreqSteppingLaw()) {
			case FD_FreqSteppingLaw.LINEAR:
				// Integer division drops a partial last step, so the upper limit is reached only
				// when (upper - lower) is a multiple of the step. Example: 1000 to 2000 kHz at 300
				// kHz gives 4 frequencies, ending at 1900 kHz.
				qty = (int)(1 + (upper - lower)/coarseStep);
				break;
			case FD_FreqSteppingLaw.LOG:
				// The +1 counts the lower limit itself, and +.999 makes the cast round up, so a
				// partial last step still counts as a frequency. Example: 2 to 4 MHz at 10 % gives
				// log(2)/log(1.1) = 7.27, so qty = 9.
				qty = (int) (Math.log(((double)upper)/lower)/Math.log(1+(double)coarseStep/100) + 1. + .999);
				break;
			case FD_FreqSteppingLaw.FIXED:
				qty = (int)longValue("FF_REP");
				break;
			case FD_FreqSteppingLaw.FLEX_LIST:
				qty = (int)longValue("FLEX_SIZE");
				break;
			case FD_FreqSteppingLaw.BUILT_IN:
				qty = Const.getBuiltinFreqs_kHz().length;
				break;
		}

		return qty;
	}

	
	@Override
	public int getTotalUniqueFrequencies() {
		return getUniqueFrequencyList_Hz().length;
	}

	
	public int getNumberOfPulsesPerFreq() {
		return getNumberOfCodes() * getNumberOfPolarizations() * getNumberOfIntegReps();
	}
	
	
	@Override
	public int getNumberOfPulsesPerCIT() {
		int pulsesPerFreq = getNumberOfPulsesPerFreq();
		if (getFineStepMultiplexingEnabled())
			pulsesPerFreq *= getNumberOfFineSteps();
		return pulsesPerFreq;
	}

	@Override
	public int getNumberOfPulses() {
		return getTotalNumberOfFreqs() * getNumberOfPulsesPerFreq();
	}

	
	/**
	 * @return min possible LookNo taking into account range segment
	 */
	public int calcMinPossibleLookPeriod_rPulseUnits() {
		return IxreDor_Util.calcMinPossibleLookPeriod_rPulseUnits(getEndRange());
	}	

	@Override
	public int getNumberOfAntennas() {
		return Const.getMaxNumberOfAntennas();
	}


	/**
	 * @return output format
	 */
	@Override
	public int getOutputFormat() {
		return 0;
	}


	/**
	 * @return bin format
	 */
	@Override
	public int getBinFormat() {
		return 0;
	}

	
	/**
	 * @return on-wire data volume computed for a forged packet preface
	 * @see IxreDor_Util#calcOnWireDataVolume(AbstractPacketPreface)
	 */
	@Override
	public long[] getTelemetryDataVolume() {
		UniPacketPreface preface = null;

		// preface forging
		AbstractProgram program = AppSpecificForge.getNullProgram();
		// A null program carrying this operation is used to forge a preface, so the data volume is
		// computed the same way as for a real packet.
		program.putOperationCode(getOperationCode());
		program.putOperation(this); // put program operation itself into ordinary program
		
		ESCAppDataProcessing dp = new ESCAppDataProcessing(getOperationCode());
		DataProcessing.setOneOfTheSmallestDataProcessing(dp);

		preface = (UniPacketPreface) AppSpecificForge.getPacketPreface(
				0, 0, new TimeScale(),
				0
				, 1
				, program, dp);
		return IxreDor_Util.calcOnWireDataVolume(preface);

	}

	public int getGroupSize_databins() {
		return getNumberOfRanges();
	}

	/**
	 * @return number of antennas * number of ranges * {@link #getDatabinSizeInPacket()}
	 */
	@Override
	public int getSizeOfRawDataGroup() {

		return getNumberOfAntennas() *
				getNumberOfRanges() *
				getDatabinSizeInPacket();

	}

	/**
	 * @return number of ranges per chip. <br />
	 * It may not be an integer, then Round is applied.
	 */
	public int getNumberOfRangesPerChip() {
		// Range step is converted to echo delay in microseconds (2 * km / 0.3 km per µs). Example:
		// a 1.5 km step is 10 µs, so a 30 µs chip covers 3 ranges. The result is never less than
		// 1.
		int rangesPerChip = (int) Math.round(getWaveform().getChipLength_us() / (2*getRangeStep(U_km.get())/0.3));
		if(rangesPerChip < 1)
			rangesPerChip = 1;
		return rangesPerChip;
	}
	
	@Override
	public boolean isPulseProcessingEnabled() {
		return true;
	}


	@Override
	public void putOperationCode(int operationCode) {
	}

	@Override
	public void put(AbstractProgram program) {
		if(program == null) {
			throw new IllegalArgumentException("program == null");
		}
		super.put((Object) program);
		// The editor parameters are cloned so that this program and the source do not share them.
		editorParams = (StrParams) program.getEditorParams().clone();
	}

	@Override
	public final boolean isSignalCoded() {
		AbstractWaveform waveform = getWaveform();
		return waveform.isCoded();
	}

	@Override
	public final int getNumberOfCodes() {
		AbstractWaveform waveform = getWaveform();
		return waveform.getNumberOfCodes();
	}

	@Override
	public final int getNumberOfChipsInOneCode() {
		AbstractWaveform waveform = getWaveform();
		return waveform.getNumberOfChips();
	}

	@Override
	public final boolean getComplementaryCodeEnabled() {
		if(getNumberOfCodes() == 2)
			return true;
		else
			return false;
	}

	@Override
	public boolean getInterpulsePhaseSwitchingEnabled() {
		return false;
	}

	@Override
	public boolean getIonoPGHModeEnabled() {
		return false;
	}

	@Override
	public DataProcessing getAllDataProcessing() {
		return null;
	}

	@Override
	public void putAllDataProcessing(DataProcessing dp) {
	}

	@Override
	public DataProcessing getESCDataProcessing() {
		return null;
	}
	
	@Override
	public void putESCDataProcessing(DataProcessing dp) {		
	}

	@Override
	public boolean isHeightReduced() {
		return false;
	}


	@Override
	public double getReducedHeightSize_m() {

		if(!isHeightReduced())
			throw new RuntimeException("program does not perform height reduction");

		throw new RuntimeException("method is not implemented");
	}

	public int getReducedHeightSize() {
		// +1e-2 m guards the division against truncating just below an exact multiple. The extra
		// +1 includes height zero.
		return (int) ((getReducedHeightSize_m() + 1e-2)/getRangeStep(U_m.get())) + 1; // + 1 because data counts for zero height also
	}
	
	/**
	 * search procedure will range over [bottom; top]
	 * @return in units
	 */
	public double getBottomOfRangeWindow(Units<?> units) {

		if(!isHeightReduced())
			throw new RuntimeException("program does not perform height reduction");

		throw new RuntimeException("method is not implemented");
	}
	
	public int getIndexBottomOfRangeWindow() {
		return getIndexByRange(getBottomOfRangeWindow(U_km.get()), U_km.get());
	}

	/**
	 * search procedure will range over [bottom; top]
	 * @return in units
	 */
	public double getTopOfRangeWindow(Units<?> units) {

		if(!isHeightReduced())
			throw new RuntimeException("program does not perform height reduction");

		throw new RuntimeException("method is not implemented");
	}

	public int getIndexTopOfRangeWindow() {
		return getIndexByRange(getTopOfRangeWindow(U_km.get()), U_km.get());
	}
	
	/**
	 * @return raw identity processing steps for any parameter
	 */
	@Override
	public int[] getProcessingSteps(String programParameter) {
		return RAW_IDENT;
	}


	@Override
	public boolean isEditableInPreface() {
		return false;
	}

	

	
	////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @return rounded-up length in bytes
	 */
	public int getLength() {
		return getRoundUpBytesLength();
	}

	@Override
	abstract public int getOperationOption();

	/** @return Lower frequency limit in kHz */
	@Override
	public int getLowerFreqLimit() {
		return (int)longValue("LL");
	}
	
	/** @return Lower frequency limit in <i>units</i> */
	@Override
	public double getLowerFreqLimit(Units<?> units) {
		return FD_LowerFreqLimit.desc.getExtUnits().qy(getLowerFreqLimit()).get(units);
	}

	/** @return Upper frequency limit in kHz */
	@Override
	public int getUpperFreqLimit() {
		return (int)longValue("UU");
	}
	
	/** @return Upper frequency limit in <i>units</i> */
	@Override
	public double getUpperFreqLimit(Units<?> units) {
		return FD_UpperFreqLimit.desc.getExtUnits().qy(getUpperFreqLimit()).get(units);
	}

	/** @return Pilot frequency/ fixed frequency in kHz */
	public int getFixedFreq() {
		return (int)longValue("FF");
	}
	
	/** @return Pilot frequency/ fixed frequency in <i>units</i> */
	public double getFixedFreq(Units<?> units) {
		return FD_FixedFreq.desc.getExtUnits().qy(getFixedFreq()).get(units);
	}

	/** @return number of repetitions of fixed frequencies */
	public int getFixedFreqRep() {
		return (int)longValue("FF_REP");
	}

	/** @return frequency stepping law */
	@Override
	public int getFreqSteppingLaw() {
		return (int)longValue("F_STEPLAW");
	}

	/** Size of array of frequencies which follows fields. Used if frequency steeping law is set to FLEX */
	public int getFlexListSize() {
		return (int)longValue("FLEX_SIZE");
	}

	/**
	 * Coarse frequency step. Designation of this field depends on {@link #getFreqSteppingLaw()}:
	 * in kHz for the linear law, in percent for the logarithmic law.
	 */
	public int getCoarseFreqStep() {
		return (int)longValue("CFS");
	}

	/**
	 * Coarse frequency step. Designation of this field depends on {@link #getFreqSteppingLaw()}.
	 * @return coarse frequency step in <i>units</i> for the linear law
	 */
	@Override
	public double getCoarseFreqStep(Units<?> units) {
		return FD_CoarseFreqStep.desc.getExtUnits().qy(getCoarseFreqStep()).get(units);
	}	
	
	/**
	 * @return coarse frequency step in <b>kHz</b> for the linear law
	 */
	public int getLinCoarseFreqStep() {
		return (int)longValue("LinCFS");
	}


	/**
	 * @return coarse frequency step in <i>units</i> for the linear law
	 */
	public double getLinCoarseFreqStep(Units<?> units) {
		return FD_LinCoarseFreqStep.desc.getExtUnits().qy(getLinCoarseFreqStep()).get(units);
	}	
	
	/**
	 * @return coarse frequency step in <b>factors of 100</b> for the logarithmic law
	 */
	public int getLogCoarseFreqStep() {
		return (int)longValue("LogCFS");
	}

	
	/** @return Law Switch frequency in kHz */
	public int getLawSwitchFreq() {
		return (int)longValue("LSWF");
	}
	
	/** @return Law Switch frequency in <i>units</i> */
	public double getLawSwitchFreq(Units<?> units) {
		return FD_LawSwitchFreq.desc.getExtUnits().qy(getLawSwitchFreq()).get(units);
	}

	/** @return fine frequency step in <b>kHz</b> */
	public int getFineFreqStep() {
		if(isFineStepsPossible())
			return (int)longValue("FFS");
		else
			return Const.getMinFreq();
	}

	/** @return fine frequency step in <i>units</i> */
	@Override
	public double getFineFreqStep(Units<?> units) {
		// When fine steps are not possible, the min frequency constant is returned without unit
		// conversion.
		if(isFineStepsPossible())
			return FD_FineFreqStep.desc.getExtUnits().qy(getFineFreqStep()).get(units);
		else
			return Const.getMinFreq();
	}

	@Override
	public int getNumberOfFineSteps() {
		if(isFineStepsPossible())
			return (int)longValue("NFS");
		else
			return 1;
	}

	/**
	 * @return <b>true</b> if {@link #getNumberOfFineSteps()} is greater than 1
	 */
	@Override
	public boolean isFineFrequencySteppingEnabled() {
		if(getNumberOfFineSteps() > 1)
			return true;
		else 
			return false;
	}


	/** @return fine step multiplexing, 0 if disabled */
	public int getFineStepMultiplexing() {
		if(isFineStepsPossible())
			return (int)longValue("MXFS");
		else
			return 0;
	}

	/** @return <b>true</b> if {@link #getFineStepMultiplexing()} != 0 */
	@Override
	public boolean getFineStepMultiplexingEnabled() {
		if(getFineStepMultiplexing() != 0) 
			return true;
		else 
			return false;
	}

	/** @return polarizations, -1 if polarization is not used */
	public int getPolarizations() {
		return -1;
	}

	/**
	 * @return 2 if {@link #getPolarizations()} is 0, <br />
	 * else 1 is returned
	 */
	@Override
	public int getNumberOfPolarizations() {
		int polarizations = getPolarizations();
		if(polarizations == 0)
			return 2;
		else
			return 1;
	}

	/** 
	 * @return maximum available range
	 * @param [units] units
	 */
	public double getRadarRange(Units<?> units) {

		// Two-way travel: the maximum range is half the inter-pulse period times the speed of
		// light. Example: 10 ms gives 1500 km.
		final double dist_km = (0.5 * getInterPulsePeriod(U_s.get()) * C.ROUNDED_SPEED_OF_LIGHT_KM_PER_S);
		return U_km.get().qy(dist_km).get(units);
	}

	/** @return the number of integration reps */
	@Override
	public int getNumberOfIntegReps() {
		return (int)longValue("N_LOOKS");
	}

	@Override
	public boolean isFineStepsPossible() {
		return true;
	}

	@Override
	public int getLog2OfNumberOfIntegReps() {
		int log2 = 0;
		// This is floor(log2(n)) for n >= 1: 8 gives 3, 6 gives 2. 0 and 1 both give 0.
		int n = getNumberOfIntegReps() >> 1;
		while(n > 0) {
			n >>= 1;
			log2++;
		}
		return log2;
	}

	/** @return Inter-pulse period in <b>milliseconds</b> */
	public int getInterPulsePeriod() {
		return (int)longValue("IPP");
	}

	/** @return Inter-pulse period in <i>units</i> */
	@Override
	public double getInterPulsePeriod(Units<?> units) {
		return UnitsConverter.convert(getInterPulsePeriod(), FD_InterPulsePeriod.desc.getExtUnits(), units);
	}
	
	/** @return Pulse rate in Hz */
	public double getPulseRate() {
		return (1./getInterPulsePeriod(U_s.get()));
	}                

	/** @return Start Range in {@link #distUnits} */
	@Override
	public int getStartRange() {
		return (int)longValue("START_RANGE");
	}

	/** @return Start Range in <i>units</i> */
	@Override
	public double getStartRange(Units<?> units) {
		return UnitsConverter.convert(getStartRange(), distUnits, units);
	}

	/** @return End Range in {@link #distUnits} */
	@Override
	public int getEndRange() {
		return (int)longValue("END_RANGE");
	}

	/** @return End Range in <i>units</i> */
	@Override
	public double getEndRange(Units<?> units) {
		// This is the last grid range, which can be below END_RANGE when the span is not a
		// multiple of the step.
		return getRangeByIndex(getNumberOfRanges() - 1, units);
	}

	/** @return range by index in {@link #distUnits} */
	@Override
	public int getRangeByIndex(int index) {
		return getStartRange() + index * getRangeStep();
	}


	/**
	 * @return range by index in <i>units</i>
	 */
	@Override
	public double getRangeByIndex(int index, Units<?> units) {
		return getStartRange(units) + index * getRangeStep(units);
	}

	/**
	 * @param range in {@link #distUnits}
	 * @return range index according to range
	 */
	@Override
	public int getIndexByRange(double range) {


		final int startRange = getStartRange();
		final int endRange = getEndRange();

		// DIST_EPS keeps a range that is an exact multiple of the step from truncating down to the
		// previous index because of floating-point error.
		if (range >= startRange && range <= endRange)
			return (int) ((range - startRange + DIST_EPS) / getRangeStep());

		if (range < startRange)
			return 0;

		// Ranges beyond the end clamp to the last index, and ranges before the start clamp to 0.
		return (int) ((endRange - startRange + DIST_EPS) / getRangeStep());

	}

	@Override
	public int getIndexByRange(double range, Units<?> units) {
		return getIndexByRange(range, units, false);
	}


	@Override
	public int getIndexByRange(double range, Units<?> units, boolean unsafe) {

		final double eps = UnitsConverter.convert(DIST_EPS, distUnits, units); // small devisor of range step to avoid rounding
		double startRange = getStartRange(units);
		double endRange = getEndRange(units);

		if(!unsafe) {
			if (range >= startRange && range <= endRange)
				return (int) ((range - startRange + eps) / getRangeStep(units));

			if (range < startRange)
				return 0;

			return (int) ((endRange - startRange + eps) / getRangeStep(units));
		} else {
			// In unsafe mode no clamping is done. A range before the start gives a negative index,
			// using floor so that partial steps round away from zero.
			if(range >= startRange)
				return (int) ((range - startRange + eps) / getRangeStep(units));
			else
				return (int) Math.floor((range - startRange) / getRangeStep(units));
		}
	}	

	/** @return Range Step in {@link #distUnits} */
	@Override
	public int getRangeStep() {
		return (int)longValue("RANGE_STEP");
	}

	/** @return Range Step in <i>units</i> */
	@Override
	public double getRangeStep(Units<?> units) {
		return UnitsConverter.convert(getRangeStep(), distUnits, units);
	}

	/**
	 * @return total number of ranges
	 */
	@Override
	public int getNumberOfRanges() {
		// Start and end are inclusive, so 0 to 100 with step 10 gives 11 ranges. The end is
		// truncated to the grid below it.
		return (int)((getEndRange() - getStartRange() + DIST_EPS) / getRangeStep() + 1.);
	}


	public AbstractProgram.ProgramFreqReport getFrequencyReport(final long startFreq_Hz, final long endFreq_Hz, 
			final int thresholdMergeIntervals_ms) {

		if(startFreq_Hz > endFreq_Hz)
			throw new IllegalArgumentException("startFreq_Hz > endFreq_Hz");

		if(thresholdMergeIntervals_ms < 0)
			throw new IllegalArgumentException("thresholdSticky_ms < 0");

		final Vector<int[]> vOffsets = new Vector<int[]>(200, 200);
		final Vector<long[]> vFreqs = new Vector<long[]>(200, 200);


		int i;
		int offset;
		int numberOfPulses = getNumberOfPulses();
		long[] oldFreqs;
		long[] newFreqs;
		// Offsets are in whole milliseconds, so an IPP of 2.5 ms is rounded to 3 ms and the
		// offsets drift accordingly.
		int interpulse_ms = (int) Math.round(getInterPulsePeriod(U_ms.get()));
		long freq;

		for(i = 0; i < numberOfPulses; i++) {
			freq = Math.round(getFrequencyHzByFreqNo(getFreqNoByLookNo(i)));
			if((freq >= startFreq_Hz) && (freq <= endFreq_Hz)) {
				offset = i * interpulse_ms;
				// A pulse joins the previous interval when the gap since that interval's end is
				// within the threshold, and the interval end then moves to cover it. Example: IPP
				// 10 ms and threshold 0 merge consecutive in-band pulses, because the gap is 0.
				if((vOffsets.size() > 0) && ((offset - vOffsets.lastElement()[1]) <= thresholdMergeIntervals_ms)) {
					vOffsets.lastElement()[1] = offset + interpulse_ms;
					oldFreqs = vFreqs.lastElement();
					// A frequency is added to the merged interval only if it is not already
					// listed, so each interval holds distinct frequencies in order of first use.
					if(Search.scan(oldFreqs, freq) < 0) {
						newFreqs = Arrays.copyOf(oldFreqs, oldFreqs.length + 1);
						newFreqs[oldFreqs.length] = freq;
						vFreqs.set(vFreqs.size() - 1, newFreqs);
					}
				} else {
					vOffsets.add(new int[] {offset, offset + interpulse_ms});
					vFreqs.add(new long[] {freq});
				} 
			}
		}

		final int[][] offsets = new int[vOffsets.size()][];
		final long[][] freqs = new long[vFreqs.size()][];

		for(i = 0; i < offsets.length; i++) {
			offsets[i] = vOffsets.get(i);
			freqs[i] = vFreqs.get(i);
		}

		return new AbstractProgram.ProgramFreqReport(offsets, freqs);

	}	

	
	/**
	 * throw new RuntimeException("illegal call")
	 */
	@Override
	public int getRxGainCode() {
		throw new RuntimeException("illegal call");
	}

	/**
	 * throw new RuntimeException("illegal call")
	 */
	@Override
	public int getRxAttenuation_dB() {
		throw new RuntimeException("illegal call");
	}	
	
	
	abstract public int getAntennaOption();

	abstract public int getDatabin();

	/**
	 * if false then only power spectrum will be saved
	 */
	public boolean getSaveRawDataEnabled() {
		return false;
	}

	/**
	 * If true then ionospheric reduction is applied
	 */
	public boolean getIonoReductionEnabled() {
		return false;
	}

	/** @return auto gain control, 0 if not used */
	public int getAutoGainControl() {
		return 0;
	}

	/**
	 * @return <b>true</b> if {@link #getAutoGainControl()} != 0
	 */
	@Override
	public boolean getAutoGainControlEnabled() {
		if(getAutoGainControl() != 0) 
			return true;
		else 
			return false;
	}

	/**
	 * Duration (Doppler shift) specified in a number of Doppler filters is searched in this two-sided neighborhood of <i>bestfilter</i> where
	 * <br><i>[bestfilter - {@link #getFreqSearchNumberOfSteps()}, bestfilter + {@link #getFreqSearchNumberOfSteps()}]</i>
	 */
	public int getFreqSearchNumberOfSteps() {
		return -1;
	}

	/**
	 * in microseconds
	 */
	public int getFreqSearchStep() {
		return -1;
	}

	public boolean getFreqSearchEnabled() {
		return false;
	}

	/**
	 * convert from array of <b>long</b> to array of <b>int</b>
	 */
	public int[] getFlexListFrequencies() {
		long[] longValues = longValues("FLEX_FREQS");
		int[] values = new int[longValues.length];
		// Values are narrowed from long to int by a plain cast, with no range check.
		for(int i = 0; i < longValues.length; i++)
			values[i] = (int) longValues[i];
		return values;
	}


	public double[] getFlexListFrequenciesAsDoubles() {
		return doubleValues("FLEX_FREQS");
	}
	
	
	public double[] getFlexListFrequenciesAsDoubles(Units<?> units) {
		double[] values = doubleValues("FLEX_FREQS");
		// The values are converted in place on the array returned by doubleValues.
		if(values != null) {
			for(int i = 0; i < values.length; i++)
				values[i] = FD_Frequency.desc.getExtUnits().qy(values[i]).get(units);
			return values;
		} else 
			return values; // values == null
	}	
	
	
	////////////////////////////////////////////////////////////////////////////////////

	@Override
	abstract public void putOperationOption(int operationOption);

	/** @param lowerFreqLimit Lower frequency limit in <b>kHz</b> */
	public void putLowerFreqLimit(int lowerFreqLimit) {
		put("LL", lowerFreqLimit);
	}

	/** @param lowerFreqLimit Lower frequency limit in <i>units</i> */
	public void putLowerFreqLimit(Units<?> units, double lowerFreqLimit) {
		lowerFreqLimit = units.qy(lowerFreqLimit).get(FD_LowerFreqLimit.desc.getExtUnits());
		put("LL", lowerFreqLimit);
	}

	/** @param upperFreqLimit Upper frequency limit in <b>kHz</b> */
	public void putUpperFreqLimit(int upperFreqLimit) {
		put("UU", upperFreqLimit);
	}

	/** @param upperFreqLimit Upper frequency limit in <i>units</i> */
	public void putUpperFreqLimit(Units<?> units, double upperFreqLimit) {
		upperFreqLimit = units.qy(upperFreqLimit).get(FD_UpperFreqLimit.desc.getExtUnits());
		put("UU", upperFreqLimit);
	}

	/** @param fixedFreq Pilot frequency/ fixed frequency in <b>kHz</b> */
	public void putFixedFreq(int fixedFreq) {
		put("FF", fixedFreq);
	}

	/** @param fixedFreq Pilot frequency/ fixed frequency in <i>units</i> */
	public void putFixedFreq(Units<?> units, double fixedFreq) {
		fixedFreq = units.qy(fixedFreq).get(FD_FixedFreq.desc.getExtUnits());
		put("FF", fixedFreq);
	}

	public void putFixedFreqRep(int fixedFreqRepetitions) {
		put("FF_REP", fixedFreqRepetitions);
	}	

	public void putFreqSteppingLaw(int law) {
		put("F_STEPLAW", law);
	}

	public void putFlexListSize(int flexSize) {
		put("FLEX_SIZE", flexSize);
	}

	/**
	 * @param cfs coarse frequency step, see {@link #getCoarseFreqStep()}
	 */
	public void putCoarseFreqStep(int cfs) {
		put("CFS", cfs);
	}

	/**
	 * @param cfs coarse frequency step in <i>units</i>
	 */
	public void putCoarseFreqStep(Units<?> units, double cfs) {
		cfs = units.qy(cfs).get(FD_CoarseFreqStep.desc.getExtUnits());
		put("CFS", cfs);
	}

	/**
	 * <b> specific field for the linear law</b>
	 */
	public void putLinCoarseFreqStep(int linCFS) {
		put("LinCFS", linCFS);
	}

	/** 
	 * <b> specific field for the linear law</b><br>
	 * @param step in <i>units</i>
	 */
	public void putLinCoarseFreqStep(Units<?> units, double step) {
		step = units.qy(step).get(FD_LinCoarseFreqStep.desc.getExtUnits());
		put("LinCFS", step);
	}

	/**
	 * <b> specific field for the logarithmic law</b><br>
	 * in units of 100th
	 */
	public void putLogCoarseFreqStep(int logCFS) {
		put("LogCFS", logCFS);
	}

	/** 
	 * @param lawSwitchFreq_kHz Law Switch frequency in kHz
	 */
	public void putLawSwitchFreq(int lawSwitchFreq_kHz) {
		put("LSWF", lawSwitchFreq_kHz);
	}

	/** 
	 * @param lawSwitchFreq Law Switch frequency in <i>units</i>
	 */
	public void putLawSwitchFreq(Units<?> units, double lawSwitchFreq) {
		lawSwitchFreq = units.qy(lawSwitchFreq).get(FD_LawSwitchFreq.desc.getExtUnits());
		put("LSWF", lawSwitchFreq);
	}	

	
	
	/** 
	 * @param fineFreqStep_kHz Fine frequency step in kHz
	 */
	public void putFineFreqStep(int fineFreqStep_kHz) {
		put("FFS", fineFreqStep_kHz);
	}

	/**
	 * @param [fineFreqStep] Fine frequency step in <i>units</i>
	 */
	public void putFineFreqStep(Units<?> units, double fineFreqStep) {
		fineFreqStep = units.qy(fineFreqStep).get(FD_FineFreqStep.desc.getExtUnits());
		put("FFS", fineFreqStep);
	}

	/**
	 * @param numberOfFineSteps number of fine steps
	 */
	public void putNumberOfFineSteps(int numberOfFineSteps) {
		put("NFS", numberOfFineSteps);
	}


	public void putFineStepMultiplexingEnabled(boolean fineStepMultiplexing) {
		putFineStepMultiplexing(fineStepMultiplexing? 1:0);
	}

	public void putFineStepMultiplexing(int fineStepMultiplexing) {
		put("MXFS", fineStepMultiplexing);
	}


	public void putPolarizations(int polarizations) {
		throw new RuntimeException("Illegal call: polarization is not used in this project!");
	}


	/** @param integReps the number of integration reps  */
	public void putNumberOfIntegReps(int integReps) {
		put("N_LOOKS", integReps);
	}

	/** 
	 * Inter-pulse period
	 * @param interPulsePeriod_ms in <b>milliseconds</b>
	 */
	public void putInterPulsePeriod(int interPulsePeriod_ms) {
		put("IPP", interPulsePeriod_ms);
	}

	/** 
	 * Inter-pulse period
	 * @param period in <i>units</i>
	 */
	public void putInterPulsePeriod(Units<?> units, double period) {
		period = units.qy(period).get(FD_InterPulsePeriod.desc.getExtUnits());
		put("IPP", period);
	}	
	
	abstract public void putRxGainCode(int gainCode);

	/**
	 * @param startRange in {@link #distUnits}
	 */
	public void putStartRange(int startRange) {
		put("START_RANGE", startRange);
	}

	/**
	 * @param startRange in <i>units</i>
	 */
	public void putStartRange(Units<?> units, double startRange) {
		final double eps = DIST_EPS; // small devisor of range step to avoid rounding, in distUnits
		startRange = units.qy(startRange).get(distUnits);
		// DIST_EPS is added before truncation so that a converted value just under an integer,
		// such as 149.9999, is stored as 150.
		put("START_RANGE", (int) (startRange + eps));
	}	

	/**
	 * @param endRange in {@link #distUnits}
	 */
	public void putEndRange(int endRange) {
		put("END_RANGE", endRange);
	}

	/**
	 * @param endRange in <i>units</i>
	 */
	public void putEndRange(Units<?> units, double endRange) {
		final double eps = DIST_EPS; // small devisor of range step to avoid rounding, in distUnits
		endRange = units.qy(endRange).get(distUnits);
		put("END_RANGE", (int) (endRange + eps));
	}


	/**
	 * @param rangeStep in {@link #distUnits}
	 */
	public void putRangeStep(int rangeStep) {
		put("RANGE_STEP", rangeStep);
	}


	/**
	 * @param rangeStep in <i>units</i>
	 */
	public void putRangeStep(Units<?> units, double rangeStep) {
		final double eps = DIST_EPS; // small devisor of range step to avoid rounding, in distUnits
		rangeStep = units.qy(rangeStep).get(distUnits);
		put("RANGE_STEP", (int) (rangeStep + eps));
	}
	
	

	public abstract void putAntennaOption(int option);

	public abstract void putDatabin(int option);

	public void getBinFormat(int option) {
	}


	/**
	 * @param isEnabled
	 */
	public void putAutoGainControlEnabled(boolean isEnabled) {
		putAutoGainControl(isEnabled? 1:0);
	}	

	/** @param autoGainControl auto gain control */
	public void putAutoGainControl(int autoGainControl) {
		throw new RuntimeException("illegal call: Autogain Control is not used in this project");
	}

	/**
	 * Duration (Doppler shift) specified in a number of Doppler filters is searched in this two-sided neighborhood of <i>bestfilter</i> where
	 * <br><i>[bestfilter - {@link #getFreqSearchNumberOfSteps()}, bestfilter + {@link #getFreqSearchNumberOfSteps()}]</i>
	 * @param [numberOfSteps]
	 */
	public void putFreqSearchNumberOfSteps(int numberOfSteps) {
		throw new RuntimeException("illegal call: Frequency Search is not used in this project");
	}

	/**
	 * in microseconds
	 */
	public void putFreqSearchStep(int step) {
		throw new RuntimeException("illegal call: Frequency Search is not used in this project");
	}

	public void putFreqSearchEnabled(boolean isEnabled) {
		putFreqSearch(isEnabled? 1:0);
	}
	
	/**
	 * @param freqSearch frequency search option
	 */
	public void putFreqSearch(int freqSearch) {
		throw new RuntimeException("illegal call: Frequency Search is not used in this project");
	}

	public void putFlexListFrequencies(double[] frequencies) {
		put("FLEX_FREQS", frequencies);
	}

	public void putFlexListFrequencies(int[] frequencies) {
		put("FLEX_FREQS", frequencies);
	}

	/**
	 * @param [frequencies] in <i>units</i>
	 */
	public void putFlexListFrequencies(Units<?> units, double[] frequencies) {
		if(frequencies != null) {
			// The caller's array is converted in place into field units before it is stored.
			for(int i = 0; i < frequencies.length; i++)
				frequencies[i] = units.qy(frequencies[i]).get(FD_Frequency.desc.getExtUnits());
		} 
		put("FLEX_FREQS", frequencies);
	}	
	
	/**
	 * Check for possibility of program execution. Runs method {@link #check()} of superclass,<br />
	 * and checks at other conditions<br />
	 * @return null if there is no errors or error message
	 */
	@Override
	public String check() {
		// The subclass checks run only when the superclass check passed, and the first error found
		// wins.
		String errMsg = super.check();
		String strAccumFormular;
		String str;

		if(errMsg == null) {
			if(getFreqSteppingLaw() == FD_FreqSteppingLaw.LINEAR) {
				if(getLowerFreqLimit() <= getUpperFreqLimit()) {

					if((getCoarseFreqStep() < FD_CoarseFreqStep.MIN_LIN_COARSE_FREQ_STEP) ||
							(getCoarseFreqStep() > FD_CoarseFreqStep.MAX_LIN_COARSE_FREQ_STEP))
						errMsg = errConsistencies[OpSpec_AbstractGeneralReception.ERR_LIN_COARSE_FREQ_STEP];
				} else if(getLowerFreqLimit() > getUpperFreqLimit())
					errMsg = errConsistencies[OpSpec_AbstractGeneralReception.ERR_LOWER_FREQ_LIMIT_GT_UPPER_FREQ_LIMIT];

				if((errMsg == null) && isFineStepsPossible() &&
						(!Const.getDataProcessingDrivenByProgram() ||
								(getAllDataProcessing().getDPIndex() == Const.getDPIndexIonogramCalc())) &&
						isFineFrequencySteppingEnabled() && 
						!getIonoPGHModeEnabled()) {
					// The fine steps must fit inside one coarse step, otherwise they overlap the
					// next coarse frequency. 1e-5 Hz absorbs rounding.
					if((getFineFreqStep(HZ) * getNumberOfFineSteps()) > (getCoarseFreqStep(HZ) + 1e-5))
						errMsg = "Fine Frequency Steps goes beyond next coarse step." + C.EOL +
								"Make sure that NFS * FFS <= CFS";
				}


			} else if(getFreqSteppingLaw() == FD_FreqSteppingLaw.LOG) {

				if(getLowerFreqLimit() <= getUpperFreqLimit()) {
					if((getCoarseFreqStep() < 1) ||
							(getCoarseFreqStep() > 100))
						errMsg = errConsistencies[OpSpec_AbstractGeneralReception.ERR_LOG_COARSE_FREQ_STEP];
				} else if(getLowerFreqLimit() > getUpperFreqLimit())
					errMsg = errConsistencies[OpSpec_AbstractGeneralReception.ERR_LOWER_FREQ_LIMIT_GT_UPPER_FREQ_LIMIT];

			} else if(getFreqSteppingLaw() == FD_FreqSteppingLaw.FIXED) {


			} else if(getFreqSteppingLaw() == FD_FreqSteppingLaw.FLEX_LIST) {

				if(getFlexListSize() == 0) {
					errMsg = errConsistencies[OpSpec_AbstractGeneralReception.ERR_EMPTY_PROGRAM];
				}

			}

			if(errMsg == null) {
				if(getStartRange() > getEndRange()) {
					errMsg = errConsistencies[OpSpec_AbstractGeneralReception.ERR_START_RANGE_GT_THAN_END_RANGE];
				} else if(getInterPulsePeriod() < calcMinPossibleLookPeriod_rPulseUnits()) {
					errMsg = errConsistencies[OpSpec_AbstractGeneralReception.ERR_TOO_SHORT_INTERPULSE_PERIOD];
				} else if(getTransmitterModeEnabled() && 
						(getWaveform().getLength_us() > getInterPulsePeriod(U_us.get()))) {
					errMsg = errConsistencies[OpSpec_AbstractGeneralReception.ERR_INTERPULSE_PERIOD_SHORTER_THAN_LENGTH_OF_SIGNAL];
				} else if(!Const.getDataProcessingDrivenByProgram() ||
						(getAllDataProcessing().isOperatorPresent(Const.getPsCodeDopplerCalc()))) {

					int accumNumber = getNumberOfIntegReps() * getNumberOfPolarizations();
					if(Const.getPolarizationEnabled())
						strAccumFormular = "NumberOfIntegReps * NumberOfPolarizations";
					else
						strAccumFormular = "NumberOfIntegReps";

					if(getFineStepMultiplexingEnabled()) {
						accumNumber *= getNumberOfFineSteps();
						strAccumFormular += " * NumberOfFineSteps";
					}

					final int maxProcessingAccumulativeNumber = Const.getCP().getMaxProcessingAccumulativeNumber(getOperationCode());
					if(accumNumber > maxProcessingAccumulativeNumber) {

						errMsg = "Maximum admitted CIT size (" + maxProcessingAccumulativeNumber + ") is less than " + C.EOL + strAccumFormular;

					} else if(!Const.getDataProcessingDrivenByProgram() ||
							(getAllDataProcessing().isOperatorPresent(Const.getPsCodeIonogramCalc()))) {	


						// The echo-bin count multiplies int values before widening to long, so it
						// can overflow for huge programs.
						final long numberOfEchoBins = getNumberOfPolarizations() * getNumberOfRanges() * getFakedPreface().getUniPreface().getNumberOfGroups();
						if(numberOfEchoBins > Const.getMaxNumberOfEchoBins()) {
							if(Const.getPolarizationEnabled())
								strAccumFormular = "NumberOfPolarizations * NumberOfRanges * NumberOfFrequencies";
							else
								strAccumFormular = "NumberOfRanges * NumberOfFrequencies";

							errMsg = "Number of echogram/iongram echoes  (=" + strAccumFormular + 
									" = " + numberOfEchoBins + ") is greater than " + C.EOL + Const.getMaxNumberOfEchoBins();
						}
					}
				}

			}
			// The program name is added to the end so that the message can be traced to its
			// source.
			if(errMsg != null) {
				str = getName();
				errMsg = errMsg + C.EOL + str;
			}
		}
		return errMsg;
	}


	////////////////////////////////////////////////////////////////////////////////////

	/**
	 * create sorted list of unique frequencies and their quantities
	 */
	private void createUniqueFrequencyList_Hz() {
		
		// When there are zero frequencies, the loops are skipped and the cached list is empty
		// rather than null.
		int totalNumber = getTotalNumberOfFreqs();
		double[] freqs = new double[totalNumber];
		int[] qtys = new int[totalNumber];
		int i;

		for(i = 0; i < totalNumber; i++)
			freqs[i] = getFrequencyHzByFreqNo(i);

		// Sorting first lets duplicates be merged in one pass, and it leaves the list ascending.
		Sort.qsort(freqs, 0, totalNumber - 1);

		// -1 can never equal a real frequency, so the first element always starts a new entry.
		double prevFreq = -1;
		int putInd = 0;
		// The list is compacted in place: putInd is the count of distinct values so far, and each
		// frequency adds one use to the latest distinct slot. Example: 5, 5, 7 gives {5, 7} with
		// uses {2, 1}.
		for(i = 0; i < totalNumber; i++) {
			if(freqs[i] != prevFreq) {
				if(i != putInd) {
					freqs[putInd] = freqs[i];
				}
				putInd++;
				prevFreq = freqs[i];
			}
			qtys[putInd - 1]++;
		}

		// The arrays are copied only when duplicates were found. When nothing was merged, the
		// working arrays are kept as they are.
		if(putInd == totalNumber) {
			uniqueFreqList_kHz = freqs;
			uniqueFreqListQty = qtys;
		} else {
			uniqueFreqList_kHz = Arrays.copyOf(freqs, putInd); 
			uniqueFreqListQty = Arrays.copyOf(qtys, putInd); 
		}
	}	
	
	/**
	 * @return <b>true</b> if {@link #getEndRange(Units)} <b>></b> {@link #getRadarRange(Units)}
	 */
	public boolean checkRangeOvershooting() {
		if(getEndRange(U_km.get()) > getRadarRange(U_km.get())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Valid looks are 0 to getNumberOfPulses() - 1. Any other value throws before any index
	 * arithmetic.
	 */
	private void checkLookNumber(long lookNumber) {
		if(lookNumber < 0)
			throw new IllegalArgumentException("lookNumber, " + lookNumber + ", has to be >= 0");

		if(lookNumber >= getNumberOfPulses())
			throw new IllegalArgumentException("lookNumber, " + lookNumber + ", has to be less than total number of looks, " + getNumberOfPulses());

	}

	
}
