/*
 * Derives data for the frequencies offset from the main one by a per-chip phase ramp. Depending on
 * the constructor's code, each input look is passed through as main or replaced by a minus-twin or
 * plus-twin copy. With code 3, a batch of looks is buffered in inData and then emitted one per get
 * call: first all minus-twin copies, then all chip-compressed main copies, then all plus-twin
 * copies, renumbered so the three sets follow one another. initMeasurement rebuilds the batch
 * size, angle tables and scratch vector from the first look of each measurement.
 */
package IxreDor.Data.ScData;

import General.R2;

import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;

public class TwinFrequencies extends ScienceDataOperator {
	/**
	 * Selects the output: 0 main, 1 plus-twin, 2 minus-twin, 3 all three; the constructor rejects
	 * any other value.
	 */
	private int selectedFreqsCode;
	private OpSpec_AbstractGeneralReception operation;
	private int numberOfFineFreqs;
	private int numberOfIntegReps;
	private int numberOfPolarizations;
	private int numberOfIntegFineFreqs;
	private int rangesPerChip;
	private int numberOfLooksToAccumulate;	// == f(selectedFreqsCode)
	/**
	 * Holds one batch for code 3, allocated in initMeasurement; it is null in the other modes.
	 */
	private GeneralLook[] inData;
	// to collect 3 kinds of looks: minus-twin, main and plus-twin
	private int numberOfAccumulatedLooks;
	/**
	 * nextLookToOutput and nextTwinToOutput walk the buffered batch together: the first is the
	 * look index within a kind, the second the kind (0 minus, 1 main, 2 plus), with -1 meaning
	 * nothing emitted yet.
	 */
	private int nextLookToOutput;
	private int nextTwinToOutput;
	private boolean measurementFinalized = true;	// init marker of a measurement
	private double[] anglesForMinusTwinFreq;
	private double[] anglesForPlusTwinFreq;
	private R2[] vector;
	
	public TwinFrequencies() {this(0);}	
	
	/**
	 * Until initMeasurement runs, the batch size is 1 with no looks buffered, so the first get
	 * goes straight to reading.
	 */
	public TwinFrequencies(int selectedFreqsCode) {
		if (selectedFreqsCode != 0 && selectedFreqsCode != 3 && selectedFreqsCode != 2 && selectedFreqsCode != 1) 
			throw new IllegalArgumentException("illegal selectedFreq, "+selectedFreqsCode);
		this.selectedFreqsCode = selectedFreqsCode;		
		numberOfLooksToAccumulate = 1;
		numberOfAccumulatedLooks = 0;
		nextLookToOutput = numberOfLooksToAccumulate - 1;
		nextTwinToOutput = -1;
	}
	
	public String[][] getParameters() {
		return new String[][] {
			{"SelectedFreq", getSelectedFreqName()},
			};
	}
	
	/**
	 * For code 3, returns the same batch size initMeasurement computes: polarizations times
	 * integration repetitions, times fine steps when multiplexing is enabled; otherwise returns 1.
	 */
	public int getAccumulated(UniCommonScPreface preface) { 
		AbstractReceptionProgram operation_ = (AbstractReceptionProgram)preface.getOperation();
		if (selectedFreqsCode != 3) return 1;
		int numberOfIntegFineFreqs_ = 1;
		if (operation_.getFineStepMultiplexingEnabled())
			numberOfIntegFineFreqs_ = preface.getNumberOfFineSteps();
		return operation_.getNumberOfPolarizations()*preface.getNumberOfIntegReps()*numberOfIntegFineFreqs_;
	}
	/**
	 * Reports 1 for the single-output modes and -3 when all three kinds are emitted.
	 */
	public int getReduction(UniCommonScPreface preface) {
		return selectedFreqsCode != 3? 1: -3;
	}
	public boolean isDataModifiedInPlace() {return false;}

	public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
		if (eod) return null;
		AbstractDataGroup abstractData;
		GeneralLook data = null;
		GeneralLook outData = null;
		
		while (true) {
			// process prior accumulated data
			if (numberOfAccumulatedLooks == numberOfLooksToAccumulate) {	
				// The start state of N-1 and -1 makes the first increment wrap to look 0 of twin
				// 0.
				nextLookToOutput++;
				if (nextLookToOutput == numberOfLooksToAccumulate) {
					nextLookToOutput = 0;
					nextTwinToOutput++;
				}
				if (nextTwinToOutput < 3) {
					// Example: a batch of 4 with group number 5 starts at 15, so minus-twin looks
					// get 15..18, main 19..22 and plus-twin 23..26.
					long startLookNumber = 3L*inData[0].getGroupHeader().getGroupNumber();
					long newLookNumber = startLookNumber + nextTwinToOutput*numberOfLooksToAccumulate + nextLookToOutput;
					if (nextTwinToOutput == 0)
						outData = calcMinusTwinData(inData[nextLookToOutput]);
					else if (nextTwinToOutput == 1)
						outData = chipCompress(inData[nextLookToOutput]);
					else
						outData = calcPlusTwinData(inData[nextLookToOutput]);
					outData.getGroupHeader().putGroupNumber(newLookNumber);
					outData.setPreface(getOutPreface(inData[nextLookToOutput].getPreface()));
					return outData;
				}
				// After all three kinds, the state returns to its start so the next batch fills
				// inData from index 0.
				numberOfAccumulatedLooks = 0;
				nextLookToOutput = numberOfLooksToAccumulate-1;
				nextTwinToOutput = -1;
			}
			
			// read next data component
			abstractData = processor.get();
			// Both a marker and a null end the loop and are returned to the caller after the
			// measurement state is reset.
			if (abstractData == null || abstractData.isEndOfMeasurementMarker()) break;
			
			data = (GeneralLook)abstractData;
			if (measurementFinalized) {
				initMeasurement(abstractData);
				measurementFinalized = false;
			}
			
			// Codes 0 to 2 turn each input look into one output look at once; code 3 only buffers
			// and loops back to the emit block.
			if (selectedFreqsCode == 0)
				outData = data;
			else if (selectedFreqsCode == 2)
				outData = calcMinusTwinData(data);
			else if (selectedFreqsCode == 1)
				outData = calcPlusTwinData(data);
			else
				inData[numberOfAccumulatedLooks++] = data;
	
			if (selectedFreqsCode != 3) {
				outData.setPreface(getOutPreface(data.getPreface()));
				return outData;
			}
		}
			
		if (!measurementFinalized) {
			measurementFinalized = true;
		}

		// Only a null from upstream latches eod; a marker is handed on and reading continues on
		// the next call.
		if (abstractData == null) eod = true;
		return abstractData;
	}
	
	private void initMeasurement(AbstractDataGroup abstractData) {
		GeneralLook data = (GeneralLook)abstractData;
		// Every setting is recomputed from the first look's operation, so each measurement uses
		// its own values.
		operation = (OpSpec_AbstractGeneralReception)data.getOperation().getOperation();		
		anglesForMinusTwinFreq = null;
		anglesForPlusTwinFreq = null;
		inData = null;
		vector = null;
		numberOfPolarizations = operation.getNumberOfPolarizations();
		numberOfFineFreqs = operation.getNumberOfFineSteps();
		numberOfIntegReps = operation.getNumberOfIntegReps();
		numberOfIntegFineFreqs = 1;
		if (operation.getFineStepMultiplexingEnabled()) 
			numberOfIntegFineFreqs = numberOfFineFreqs;
		numberOfLooksToAccumulate = 1;
		rangesPerChip = operation.getNumberOfRangesPerChip();
		// Scratch entries are reused by every window of calcTwinFreqData and chipCompress, one per
		// range in a chip.
		vector = new R2[rangesPerChip];
		for (int i = 0; i < rangesPerChip; i++)
			vector[i] = new R2();
		
		if (selectedFreqsCode != 0) {
			
			// preparation for twin processing
			double angleInc = Math.PI/rangesPerChip;
			
			// Minus-twin angles rise by π/rangesPerChip starting at half a step; with 4 ranges per
			// chip they are π/8, 3π/8, 5π/8 and 7π/8.
			if (selectedFreqsCode == 3 || selectedFreqsCode == 2) {
				anglesForMinusTwinFreq = new double[rangesPerChip];
				anglesForMinusTwinFreq[0] = angleInc/2;
				for (int i = 1; i < rangesPerChip; i++)
					anglesForMinusTwinFreq[i] = anglesForMinusTwinFreq[i-1] + angleInc;
			}

			// Plus-twin angles are the negatives: -π/8, -3π/8, -5π/8 and -7π/8 for 4 ranges.
			if (selectedFreqsCode == 3 || selectedFreqsCode == 1) {
				anglesForPlusTwinFreq = new double[rangesPerChip];
				anglesForPlusTwinFreq[0] = -angleInc/2;
				for (int i = 1; i < rangesPerChip; i++)
					anglesForPlusTwinFreq[i] = anglesForPlusTwinFreq[i-1] - angleInc;
			}
			
			// initialization of structures to collect three kinds of looks
			if (selectedFreqsCode == 3) {
				// Example: 2 polarizations, 3 repetitions and no fine-step multiplexing give a
				// batch of 6 looks.
				numberOfLooksToAccumulate = numberOfPolarizations * numberOfIntegReps * numberOfIntegFineFreqs;
				inData = new GeneralLook[numberOfLooksToAccumulate];
			}

		}
		
		// Resets the emit state to match the new batch size.
		numberOfAccumulatedLooks = 0;
		nextLookToOutput = numberOfLooksToAccumulate-1;
		nextTwinToOutput = -1;
	}

	
	private GeneralLook calcMinusTwinData(GeneralLook data) {return calcTwinFreqData(data, true);}
	private GeneralLook calcPlusTwinData(GeneralLook data) {return calcTwinFreqData(data, false);}
	
	/**
	 * Works on a clone of the look and rewrites each antenna's row of that clone in place.
	 */
	private GeneralLook calcTwinFreqData(GeneralLook data, boolean minus) {
		GeneralLook twinData = (GeneralLook)data.clone();
		int numberOfAntennas = twinData.getNumberOfAntennas();
		double[][] re_im = twinData.getReIm();
		for (int i = 0; i < numberOfAntennas; i++) 
			calcTwinFreqData(re_im[i], re_im[i], minus);
		return twinData;
	}
	
	/**
	 * Each output range is the mean of rangesPerChip consecutive samples, each passed the angle
	 * for its position in the window.
	 */
	private void calcTwinFreqData(double[] in, double[] out, boolean minus) { 
		int len = in.length/2; 
		double[] angles = minus? anglesForMinusTwinFreq: anglesForPlusTwinFreq;				 
		// Writing in place works because window i reads ranges i..i+rangesPerChip-1 before
		// overwriting range i, and later windows start past it. Example: 10 ranges with 4 per chip
		// give windows 0..6, and ranges 7..9 keep their input values.
		for (int i = 0, k = 0; i < len-rangesPerChip+1; i++) {
			for (int j = 0; j < rangesPerChip; j++) {
				vector[j].setTo(in[k+2*j], in[k+2*j+1]);
				vector[j].rotate(angles[j]);
			}
			out[k] = out[k+1] = 0.;		
			for (int j = 0; j < rangesPerChip; j++) {
				out[k] += vector[j].getX();
				out[k+1] += vector[j].getY();
			}
			out[k] /= rangesPerChip;
			out[k+1] /= rangesPerChip;	
			k += 2;
		}
	}
	
	private GeneralLook chipCompress(GeneralLook data) {
		GeneralLook compressedData = (GeneralLook)data.clone();
		int numberOfAntennas = compressedData.getNumberOfAntennas();
		double[][] re_im = compressedData.getReIm();
		for (int i = 0; i < numberOfAntennas; i++) 
			chipCompress(re_im[i], re_im[i]);
		return compressedData;
	}
	/**
	 * Uses the same sliding mean as calcTwinFreqData without the angle step, so the main frequency
	 * is averaged over a chip like the twins.
	 */
	private void chipCompress(double[] in, double[] out) { 
		int len = in.length/2; 
		for (int i = 0, k = 0; i < len-rangesPerChip+1; i++) {
			for (int j = 0; j < rangesPerChip; j++)
				vector[j].setTo(in[k+2*j], in[k+2*j+1]);
			out[k] = out[k+1] = 0.;		
			for (int j = 0; j < rangesPerChip; j++) {
				out[k] += vector[j].getX();
				out[k+1] += vector[j].getY();
			}
			out[k] /= rangesPerChip;
			out[k+1] /= rangesPerChip;	
			k += 2;
		}
	}
	
	/**
	 * Names the selection for getParameters; the throw is reached only for codes outside 0..3,
	 * which the constructor already rejects.
	 */
	private String getSelectedFreqName() {
		switch (selectedFreqsCode) {
			case 0: return "main";
			case 1: return "plus-twin";
			case 2: return "minus-twin";
			case 3: return "minus-twin, main, plus-twin";		
		}
		throw new RuntimeException("Unknown code of selected frequencies, "+selectedFreqsCode);
	}

}
