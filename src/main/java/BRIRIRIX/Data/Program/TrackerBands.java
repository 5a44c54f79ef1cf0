/*
 * Stores a list of tracker bands as a count field BND_QTY and an array TR_BAND_ARRAY of
 * TrackerBand records, each holding a start and a step frequency in kHz. A band's steps run from
 * its start by its step while they stay below the next band's start. The last band, and any band
 * whose step is zero or negative, has exactly one step. Step counting, band lookup, tuning-point
 * snapping, the frequency list and StepsEnumeration all follow this rule and depend on strictly
 * increasing start frequencies, which check enforces.
 */
package BRIRIRIX.Data.Program;

import General.C;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;

import IxreDor.Data.FieldStruct;

import java.util.Enumeration;

public class TrackerBands extends FieldStruct {
	public static final String
			MNEMONIC = "TRACKER_BANDS",
			NAME = "Tracker Bands";
	/**
	 * Upper limit of 2048 on the total step count across all bands, tested by check.
	 */
	public static final int MAX_NUMBER_OF_STEPS = 1024*2;

	// ----------------------------------------------------------------------------
	public class StepsEnumeration implements Enumeration<int[]> {
		/**
		 * The cursor over the current band and the next element, with nextStartFreq caching the
		 * following band's start; it reads the enclosing instance, so bands changed during a walk
		 * can make it inconsistent.
		 */
		private int numberOfBands, bandIndex, freq, stepInBandIndex, stepFreq,
				nextStartFreq;
		private boolean noMoreElements;

		private StepsEnumeration() {
			numberOfBands = TrackerBands.this.getNumberOfBands();
			bandIndex = 0;
			freq = (numberOfBands > 0) ?
							TrackerBands.this.getBand(0).getStartFreq_kHz() : 0;
			stepInBandIndex = 0;
			stepFreq = (numberOfBands > 0) ?
							TrackerBands.this.getBand(0).getStepFreq_kHz() : 0;
			nextStartFreq = (numberOfBands > 1) ?
							TrackerBands.this.getBand(1).getStartFreq_kHz() : 0;
			// With no bands, the enumeration is exhausted from the start.
			noMoreElements = (numberOfBands == 0);
		}

		public boolean hasMoreElements() {
			return !noMoreElements;
		}

		/**
		 * Returns {band index, frequency kHz, step within band} and then advances. With bands
		 * (2000 kHz, step 500) and (3000 kHz, step 100), the calls yield (0,2000,0), (0,2500,1)
		 * and (1,3000,0); the last band gives a single element, and the walk then ends.
		 */
		public int[] nextElement() {
			if (noMoreElements) throw new RuntimeException("No more elements");
			int[] result = {bandIndex, freq, stepInBandIndex};
			if (bandIndex < numberOfBands - 1) {
				freq += stepFreq;
				// A band ends when its step is not positive or the next frequency reaches the next
				// band's start; 2500+500 = 3000 is not below 3000, so band 1 begins.
				if ((stepFreq <= 0) || (freq >= nextStartFreq)) {
					++bandIndex;
					freq = TrackerBands.this.getBand(bandIndex).getStartFreq_kHz();
					stepInBandIndex = 0;
					stepFreq = TrackerBands.this.getBand(bandIndex).getStepFreq_kHz();
					if (bandIndex < numberOfBands - 1)
						nextStartFreq =
								TrackerBands.this.getBand(bandIndex + 1).getStartFreq_kHz();
				} else
					++stepInBandIndex;
			} else
				noMoreElements = true;
			return result;
		}
	}

	// ----------------------------------------------------------------------------
	public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
	public static final String[]
			errConsistencies = {};
	// ----------------------------------------------------------------------------
	private static TrackerBands tb = new TrackerBands();

	/**
	 * Fields must be registered before calcOffset lays them out.
	 */
	public TrackerBands() {
		super(MNEMONIC, NAME);
		setFields();
		calcOffset();
	}

	public TrackerBands(byte[] data) throws IllegalDataFieldException {
		this(data, 0);
	}

	public TrackerBands(byte[] data, int offset) throws IllegalDataFieldException {
		super(MNEMONIC, NAME);
		setFields();
		// Decoding happens after the fields are registered and before offsets are computed.
		extract(data, offset);
		calcOffset();
	}

	/**
	 * Copies the bands, then validates them and throws IllegalArgumentException with check's
	 * message when they are out of order or have too many steps.
	 */
	public TrackerBands(TrackerBand[] bands) {
		super(MNEMONIC, NAME);
		setFields();
		putBands(bands);
		String errMsg = check();
		if (errMsg != null) throw new IllegalArgumentException(errMsg);
		calcOffset();
	}

	// ---------------------------------------------------------------------------
	private void setFields() {
		// Registers the count field before the array, and ties the array's length to BND_QTY.
		add(new F_NumberOfTrackerBands());
		add(new FA_TrackerBand());
		setArrayType("TR_BAND_ARRAY", "BND_QTY");
	}

	// ---------------------------------------------------------------------------
	public static int getMinLength() {
		// Read from a shared empty instance built at class initialisation.
		return tb.getMinWholeBytesLength();
	}

	public static int getMaxLength() {
		return tb.getMaxWholeBytesLength();
	}

	// ---------------------------------------------------------------------------
	public int getNumberOfBands() {
		return (int) longValue("BND_QTY");
	}

	public TrackerBand[] getBands() {
		int numberOfBands = getNumberOfBands();
		TrackerBand[] bands = new TrackerBand[numberOfBands];
		FA_TrackerBand array = (FA_TrackerBand) getProField("TR_BAND_ARRAY");
		for (int i = 0; i < numberOfBands; ++i)
			bands[i] = array.getProField(i);
		return bands;
	}

	public TrackerBand getBand(int indexOfBand) {
		int numberOfBands = getNumberOfBands();
		if ((indexOfBand < 0) || (indexOfBand >= numberOfBands))
			throw new IllegalArgumentException("illegal index of band, " + indexOfBand);
		FA_TrackerBand array = (FA_TrackerBand) getProField("TR_BAND_ARRAY");
		return array.getProField(indexOfBand);
	}

	public int getQtyOfSteps(int indexOfBand) {
		TrackerBand band = getBand(indexOfBand);
		if ((indexOfBand < getNumberOfBands() - 1) && (band.getStepFreq_kHz() > 0)) {
			TrackerBand nextBand = getBand(indexOfBand + 1);
			// A ceiling division that counts the steps strictly below the next band's start: a
			// start of 2000, a step of 500 and a next start of 3000 give 999/500+1 = 2 steps,
			// while a next start of 3001 gives 1000/500+1 = 3 steps.
			return (nextBand.getStartFreq_kHz() - band.getStartFreq_kHz() - 1) /
					band.getStepFreq_kHz() + 1;
		} else
			return 1;
	}

	public int getQtyOfStepsBefore(int indexOfBand) {
		int qtyOfSteps = 0;
		for (int i = 0; i < indexOfBand; ++i)
			qtyOfSteps += getQtyOfSteps(i);
		return qtyOfSteps;
	}

	public int getQtyOfSteps() {
		int qtyOfSteps = 0;
		int numberOfBands = getNumberOfBands();
		for (int i = 0; i < numberOfBands; ++i)
			qtyOfSteps += getQtyOfSteps(i);
		return qtyOfSteps;
	}

	public StepsEnumeration stepElements() {
		return new StepsEnumeration();
	}

	/**
	 * The array is sized by getQtyOfSteps and filled from the enumeration, so both must agree,
	 * which holds when the start frequencies increase; each kHz step value is converted through
	 * FREQ_UNITS into hertz.
	 */
	public double[] getFrequencyList_Hz() {
		StepsEnumeration elements = stepElements();
		int numberOfSteps = getQtyOfSteps();
		double[] freqs_Hz = new double[numberOfSteps];
		for (int i = 0; i < numberOfSteps; ++i)
			freqs_Hz[i] = FD_TrackerBandStep.FREQ_UNITS.qy(elements.nextElement()[1]).
					get(U_Hz.get());
		return freqs_Hz;
	}

	/**
	 * Returns {band index, snapped frequency kHz, step within band, step index over all bands},
	 * rounding down to a step. With the bands above, 2700 kHz gives {0, 2500, 1, 1} and 3500 kHz
	 * gives {1, 3000, 0, 2}; below the first start it throws.
	 */
	public int[] getTuningPoint(int freq_kHz) {
		int indexOfBand = getBandIndex(freq_kHz);
		if (indexOfBand < 0)
			throw new IllegalArgumentException("Illegal frequency, " +
					freq_kHz + " kHz");
		TrackerBand band = getBand(indexOfBand);
		int totalIndex;
		if (indexOfBand < getNumberOfBands() - 1) {
			int stepFreq = band.getStepFreq_kHz();
			if (stepFreq > 0) {
				int startFreq = band.getStartFreq_kHz();
				int indexOfStepInBand = (freq_kHz - startFreq) / stepFreq;
				return new int[]{indexOfBand,
						startFreq +
								indexOfStepInBand * stepFreq,
						indexOfStepInBand,
						getQtyOfStepsBefore(indexOfBand) + indexOfStepInBand};
			} else
				totalIndex = getQtyOfStepsBefore(indexOfBand);
		} else
			totalIndex = getQtyOfSteps() - 1;
		return new int[]{indexOfBand, band.getStartFreq_kHz(), 0, totalIndex};
	}

	/**
	 * Binary search for the last band whose start is at or below freq_kHz; it needs ascending
	 * starts. For 2700 kHz with starts 2000 and 3000 it returns 0, and it returns -1 when there
	 * are no bands or the frequency is below the first start.
	 */
	public int getBandIndex(int freq_kHz) {
		int numberOfBands = getNumberOfBands();
		if (numberOfBands == 0) return -1;  // freq_kHz cannot be in a band sweep
		if (freq_kHz < getBand(0).getStartFreq_kHz()) return -1;
		int l = 0, r = numberOfBands - 1, m;
		TrackerBand band = getBand(r);
		if (band.getStartFreq_kHz() <= freq_kHz) return r;
		//  getBand(l).getStartFreq_kHz() <= freq_kHz < getBand(r).getStartFreq_kHz()
		while (r - l > 1) {
			m = (l + r) / 2;
			if (freq_kHz < getBand(m).getStartFreq_kHz())
				r = m;
			else
				l = m;
		}
		return l;
	}

	/**
	 * Builds a fresh array and copies the start, step and selection command of each band into it,
	 * so the caller's objects are not kept; a null argument stores zero bands. The count and the
	 * array are stored together so that BND_QTY matches the array length.
	 */
	public void putBands(TrackerBand[] bands) {
		int size = 0;
		if (bands != null) size = bands.length;
		FA_TrackerBand array = new FA_TrackerBand();
		array.setArraySize(size);

		for (int i = 0; i < size; ++i) {
			TrackerBand band = array.getProField(i);
			band.putStartFreq_kHz(bands[i].getStartFreq_kHz());
			band.putStepFreq_kHz(bands[i].getStepFreq_kHz());
			band.putSelBandCmd(bands[i].getSelBandCmd());
		}
		array.setValueSet();
		put("BND_QTY", size);
		put("TR_BAND_ARRAY", array);
	}

	// ---------------------------------------------------------------------------
	public String check() {
		// Runs only when the superclass check passes, and reports only the first pair of bands
		// whose starts are equal or decreasing. The step limit is tested only when the order is
		// valid, because step counts assume ascending starts. Any message gets the structure name
		// appended on a new line.
		String errMsg = super.check();
		if (errMsg == null) {
			//  --- checking of the inner consistency
			TrackerBand[] bands = getBands();
			int qtyOfBands = bands.length;
			for (int i = 0; i < qtyOfBands - 1; ++i)
				if (bands[i].getStartFreq_kHz() < bands[i + 1].getStartFreq_kHz())
					continue;
				else {
					if (bands[i].getStartFreq_kHz() > bands[i + 1].getStartFreq_kHz())
						errMsg = "Start Frequencies are not in increased order, " +
								"bands " + i + "and " + (i + 1);
					else
						errMsg = "Duplication of Start Frequencies, " +
								"bands " + i + "and " + (i + 1);
					break;
				}
			if ((errMsg == null) && (getQtyOfSteps() > MAX_NUMBER_OF_STEPS))
				errMsg = "Number of steps, " + getQtyOfSteps() +
						", is more than " + MAX_NUMBER_OF_STEPS;
			if (errMsg != null) {
				errMsg = errMsg + C.EOL + getName();
			}
		}
		return errMsg;
	}
}
