/*
 * Holds fifteen drift-analysis settings on top of those inherited from VCOptions, and moves them
 * between a StrictProperties store and another options object. get, put and set each let VCOptions
 * handle the inherited settings first and then handle their own. Every key is the prefix plus a
 * fixed name, so get and put must use the same keys for a saved value to read back. Defaults come
 * from setOwnDefaults, which both the constructor and setDefaults call.
 */
package CyvaVo;

import General.AbstractOptions_Ix;
import General.StrictProperties;

/**
 * Options of the velocity calculator that runs the external drift analysis (ddav): the options
 * of VCOptions and the limits and filters it writes into the parameter file of the analysis.
 */
public class LVCOptions extends VCOptions {

	private int weightFactor;
	private boolean divideFactorByPosRMS;
	private boolean useMaxPositionalError;
	private int maxPositionalError;
	private double subcaseSNR;
	private boolean useHowFarBelowPeak;
	private int howFarBelowPeak;
	private int minSignal;
	private int ssOrder;
	private int vrFilter;
	private int freqRangeSourceBinning;
	private boolean useMaxRadialVelocityError;
	private int maxRadialVelocityError;
	private int maxRange;
	private int minRange;

	public LVCOptions() {
		// With an empty prefix the property keys are the bare names, such as WeightFactor.
		this("");
	}

	public LVCOptions(String prefix) {
		super(prefix);
		// Without this call the own fields would start at Java's zero values, for example maxRange
		// 0 instead of 1000.
		setOwnDefaults();
	}

	public void setDefaults() {
		// The inherited options are reset first, then this class's own.
		super.setDefaults();
		setOwnDefaults();
	}

	/**
	 * The positional and radial velocity error limits get values here (10 and 100), but their Use
	 * switches start false.
	 */
	private void setOwnDefaults() {
		weightFactor = 1;
		divideFactorByPosRMS = false;
		useMaxPositionalError = false;
		maxPositionalError = 10;
		subcaseSNR = 6.0;
		useHowFarBelowPeak = false;
		howFarBelowPeak = 20;
		minSignal = 0;
		ssOrder = 1;
		vrFilter = 0;
		freqRangeSourceBinning = 0;
		useMaxRadialVelocityError = false;
		maxRadialVelocityError = 100;
		maxRange = 1000;
		minRange = 0;
	}

	public void get(StrictProperties prop) {
		super.get(prop);
		String p = getPrefix();
		// Each key read here must match the one written in put, character for character, after the
		// same prefix.
		weightFactor = prop.get(p + "WeightFactor", weightFactor);
		divideFactorByPosRMS = prop.get(p + "DivideFactorByPosRMS", divideFactorByPosRMS);
		useMaxPositionalError = prop.get(p + "UseMaxPositionalError", useMaxPositionalError);
		maxPositionalError = prop.get(p + "MaxPositionalError", maxPositionalError);
		subcaseSNR = prop.get(p + "SubcaseSNR", subcaseSNR);
		useHowFarBelowPeak = prop.get(p + "UseHowFarBelowPeak", useHowFarBelowPeak);
		howFarBelowPeak = prop.get(p + "HowFarBelowPeak", howFarBelowPeak);
		minSignal = prop.get(p + "MinSignal", minSignal);
		ssOrder = prop.get(p + "SSOrder", ssOrder);
		vrFilter = prop.get(p + "VrFilter", vrFilter);
		freqRangeSourceBinning = prop.get(p + "FreqRangeSourceBinning", freqRangeSourceBinning);
		useMaxRadialVelocityError = prop.get(p + "UseMaxRadialVelocityError", useMaxRadialVelocityError);
		maxRadialVelocityError = prop.get(p + "MaxRadialVelocityError", maxRadialVelocityError);
		maxRange = prop.get(p + "MaxRange", maxRange);
		minRange = prop.get(p + "MinRange", minRange);
	}

	public void put(StrictProperties prop) {
		super.put(prop);
		String p = getPrefix();
		prop.put(p + "WeightFactor", weightFactor);
		prop.put(p + "DivideFactorByPosRMS", divideFactorByPosRMS);
		prop.put(p + "UseMaxPositionalError", useMaxPositionalError);
		prop.put(p + "MaxPositionalError", maxPositionalError);
		prop.put(p + "SubcaseSNR", subcaseSNR);
		prop.put(p + "UseHowFarBelowPeak", useHowFarBelowPeak);
		prop.put(p + "HowFarBelowPeak", howFarBelowPeak);
		prop.put(p + "MinSignal", minSignal);
		prop.put(p + "SSOrder", ssOrder);
		prop.put(p + "VrFilter", vrFilter);
		prop.put(p + "FreqRangeSourceBinning", freqRangeSourceBinning);
		prop.put(p + "UseMaxRadialVelocityError", useMaxRadialVelocityError);
		prop.put(p + "MaxRadialVelocityError", maxRadialVelocityError);
		prop.put(p + "MaxRange", maxRange);
		prop.put(p + "MinRange", minRange);
	}

	public void set(AbstractOptions_Ix param) {
		super.set(param);
		// When param is some other options type, only the inherited options are copied and the own
		// fields keep their values.
		if (!(param instanceof LVCOptions)) return;
		LVCOptions o = (LVCOptions) param;
		weightFactor = o.weightFactor;
		divideFactorByPosRMS = o.divideFactorByPosRMS;
		useMaxPositionalError = o.useMaxPositionalError;
		maxPositionalError = o.maxPositionalError;
		subcaseSNR = o.subcaseSNR;
		useHowFarBelowPeak = o.useHowFarBelowPeak;
		howFarBelowPeak = o.howFarBelowPeak;
		minSignal = o.minSignal;
		ssOrder = o.ssOrder;
		vrFilter = o.vrFilter;
		freqRangeSourceBinning = o.freqRangeSourceBinning;
		useMaxRadialVelocityError = o.useMaxRadialVelocityError;
		maxRadialVelocityError = o.maxRadialVelocityError;
		maxRange = o.maxRange;
		minRange = o.minRange;
	}

	public Object clone() {
		// The copy keeps this object's prefix, and set fills both the inherited and the own
		// options.
		LVCOptions result = new LVCOptions(getPrefix());
		result.set(this);
		return result;
	}

	public int getWeightFactor() { return weightFactor; }
	/**
	 * Getters ending in Enable return the on/off switches that go with the limits.
	 */
	public boolean getDivideFactorByPosRMSEnable() { return divideFactorByPosRMS; }
	public boolean getUseMaxPositionalErrorEnable() { return useMaxPositionalError; }
	public int getMaxPositionalError() { return maxPositionalError; }
	public double getSubcaseSNR() { return subcaseSNR; }
	public boolean getUseHowFarBelowPeakEnable() { return useHowFarBelowPeak; }
	public int getHowFarBelowPeak() { return howFarBelowPeak; }
	public int getMinSignal() { return minSignal; }
	public int getSSOrder() { return ssOrder; }
	public int getVrFilter() { return vrFilter; }
	public int getFreqRangeSourceBinning() { return freqRangeSourceBinning; }
	public boolean getUseMaxRadialVelocityErrorEnable() { return useMaxRadialVelocityError; }
	public int getMaxRadialVelocityError() { return maxRadialVelocityError; }
	public int getMaxRange() { return maxRange; }
	public int getMinRange() { return minRange; }
}
