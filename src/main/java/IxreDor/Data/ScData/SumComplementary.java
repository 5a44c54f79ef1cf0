/*
 * Merges complementary-code look pairs. It pulls looks from the upstream processor and pairs an
 * even look number N with the look numbered N+1. The second look's complex samples are added into
 * the first, the sum is halved, and the merged look is returned with group number N/2. Looks
 * without complementary coding pass straight through with only their preface replaced. A null from
 * upstream ends the stream for good.
 */
package IxreDor.Data.ScData;

import General.Util;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;

public class SumComplementary extends ScienceDataOperator {
	private boolean measurementFinalized = true;	// init marker of a measurement
	
	public SumComplementary() {
	}

	public String[][] getParameters() {
		return new String[0][];
	}
	
	/**
	 * Both methods report the program's number of codes, taken from the preface's operation.
	 */
	public int getAccumulated(UniCommonScPreface preface) { 
		return ((AbstractProgram)preface.getOperation()).getNumberOfCodes();
	}
	public int getReduction(UniCommonScPreface preface) {
		return ((AbstractProgram)preface.getOperation()).getNumberOfCodes();
	}
	public boolean isDataModifiedInPlace() {return true;}

	/**
	 * Once eod is set by a null from upstream, every later call returns null without touching the
	 * processor.
	 */
	public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
		if (eod) return null;
		return doSumComplementary();
	}
	
	private AbstractDataGroup doSumComplementary() throws RequestForChangeDataProcessingException, InterruptedException {		
		AbstractDataGroup abstractData;
		GeneralLook data = null;
		GeneralLook evenLook = null;
		int firstPulseNumber = -1;
		
		// Consumes looks until one can be returned; an end-of-measurement marker or a null leaves
		// the loop and is itself returned.
		while ((abstractData = processor.get()) != null && !abstractData.isEndOfMeasurementMarker()) {
			data = (GeneralLook)abstractData;
			// measurementFinalized is true before the first look of each measurement, so
			// initMeasurement runs once per measurement.
			if (measurementFinalized) {
				initMeasurement(abstractData);
				measurementFinalized = false;
			}

			if (data.getComplementaryCodeEnabled()) {
				if (evenLook == null) {
					// wait for an even look to start a pair
					firstPulseNumber = data.getLookNumber();
					// An odd first look is dropped and evenLook stays null, so pairing resumes at
					// the next even look.
					if (firstPulseNumber%2 == 0)
						evenLook = data;
					continue;
				}
				else {
					int secondPulseNumber = data.getLookNumber();
					// Example: evenLook 4 followed by look 5 is summed into look 4, scaled by 0.5,
					// and leaves with group number 4/2 = 2.
					if (secondPulseNumber == firstPulseNumber+1) {
						sum(evenLook, data);
						data = evenLook;
						normalize(data, 0.5);
					}
					else {	// Loss of the current pair
						Util.showError("SumComplementary: look# "+secondPulseNumber+" follows after look# "+firstPulseNumber);
						// After 4 then 6, look 6 starts a new pair; after 4 then 7, both are
						// dropped and the next even look is awaited.
						if (secondPulseNumber%2 == 0) {
							firstPulseNumber = secondPulseNumber;
							evenLook = data;
						}
						else {
							evenLook = null;
						}
						continue;
					}
				}
			}
		
			if (data.getComplementaryCodeEnabled()) {
				data.getGroupHeader().putGroupNumber(firstPulseNumber/2);
			}
					
			data.setPreface(getOutPreface(data.getPreface()));
			return data;
		}
			
		// Reset on the marker so the next measurement's first look calls initMeasurement again.
		if (!measurementFinalized) {
			measurementFinalized = true;
		}

		if (abstractData == null) eod = true;
		return abstractData;
	}
	
	private void initMeasurement(AbstractDataGroup abstractData) {
	}

	private void sum(GeneralLook data, GeneralLook other) {
		int numberOfAntennas = data.getNumberOfAntennas();
		int numberOfRanges = data.getNumberOfRanges();
		double[][] re_im = data.getReIm();
		double[][] re_imOther = other.getReIm();
		for (int i = 0; i < numberOfAntennas; i++) {
			// Each row interleaves real and imaginary parts, so range j sits at k = 2j and k+1.
			for (int j = 0, k = 0; j < numberOfRanges; j++, k += 2) {
				re_im[i][k] += re_imOther[i][k];
				re_im[i][k+1] += re_imOther[i][k+1];
			}
		}
	}
		
	private void normalize(GeneralLook data, double normalizedCoeff) {
		int numberOfAntennas = data.getNumberOfAntennas();
		// Covers both parts of every range, hence twice the range count.
		int numberOfRangesBy2 = 2*data.getNumberOfRanges();
		double[][] re_im = data.getReIm();
		for (int i = 0; i < numberOfAntennas; i++) {
			for (int j = 0; j < numberOfRangesBy2; j++) {
				re_im[i][j] *= normalizedCoeff;
			}			
		}
	}

}
