/*
 * Holds the sources detection settings and moves them between a StrictProperties store and another
 * SDOptions. Each operation handles the seven own fields first, then the nested CastAwaySLOptions.
 * The nested object is created once in the constructor and reused after that, and setPrefix passes
 * the new prefix down so both levels build keys from the same prefix.
 */
package CyvaVo;

import General.AbstractOptions_Ix;
import General.CastAwaySLOptions;
import General.StrictProperties;

/**
 * Options of the sources detection (DFT to SKY): the maximum zenith of the sources, the SNR of the
 * spectral lines kept, the antenna amplitude limits, the RMS error threshold of the directions
 * and which spectral lines are cast away. The prefix is shared with the nested CastAwaySLOptions.
 */
public class SDOptions implements AbstractOptions_Ix {

	private double zenithMax;
	private int spectralLineSNR;
	private double minAntAmpDB;
	private double maxAntAmpDBDiff;
	private boolean rmsErrThresholdEnabled;
	private double rmsErrThreshold_deg;
	private boolean castAwaySomeSL;
	private CastAwaySLOptions castAwaySL;
	private String prefix;

	public SDOptions() {
		this("");
	}

	public SDOptions(String prefix) {
		this.prefix = prefix;
		// Must exist before setDefaults runs, because setDefaults resets it too.
		castAwaySL = new CastAwaySLOptions(prefix);
		setDefaults();
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
		// Keeps the nested options' keys in step with this object's.
		castAwaySL.setPrefix(prefix);
	}

	public void setDefaults() {
		zenithMax = 40.0;
		spectralLineSNR = 6;
		minAntAmpDB = 0.0;
		maxAntAmpDBDiff = 96.0;
		rmsErrThresholdEnabled = false;
		rmsErrThreshold_deg = 10.0;
		castAwaySomeSL = false;
		castAwaySL.setDefaults();
	}

	public void get(StrictProperties prop) {
		zenithMax = prop.get(prefix + "ZenithMax", zenithMax);
		spectralLineSNR = prop.get(prefix + "SpectralLineSNR", spectralLineSNR);
		minAntAmpDB = prop.get(prefix + "MinAntAmpDB", minAntAmpDB);
		maxAntAmpDBDiff = prop.get(prefix + "MaxAntAmpDBDiff", maxAntAmpDBDiff);
		rmsErrThresholdEnabled = prop.get(prefix + "RMSErrThresholdEnabled", rmsErrThresholdEnabled);
		rmsErrThreshold_deg = prop.get(prefix + "RMSErrThreshold", rmsErrThreshold_deg);
		castAwaySomeSL = prop.get(prefix + "CastAwaySomeSL", castAwaySomeSL);
		// The nested options read their own keys, built from the same prefix.
		castAwaySL.get(prop);
	}

	public void put(StrictProperties prop) {
		prop.put(prefix + "ZenithMax", zenithMax);
		prop.put(prefix + "SpectralLineSNR", spectralLineSNR);
		prop.put(prefix + "MinAntAmpDB", minAntAmpDB);
		prop.put(prefix + "MaxAntAmpDBDiff", maxAntAmpDBDiff);
		prop.put(prefix + "RMSErrThresholdEnabled", rmsErrThresholdEnabled);
		prop.put(prefix + "RMSErrThreshold", rmsErrThreshold_deg);
		prop.put(prefix + "CastAwaySomeSL", castAwaySomeSL);
		castAwaySL.put(prop);
	}

	/** The prefix is not copied; the nested options are copied into this object's own. */
	public void set(AbstractOptions_Ix param) {
		if (!(param instanceof SDOptions)) {
			// Any other options type is refused with an exception rather than ignored.
			throw new IllegalArgumentException("parameter options must be instance of class SDOptions");
		}
		SDOptions o = (SDOptions) param;
		zenithMax = o.zenithMax;
		spectralLineSNR = o.spectralLineSNR;
		minAntAmpDB = o.minAntAmpDB;
		maxAntAmpDBDiff = o.maxAntAmpDBDiff;
		rmsErrThresholdEnabled = o.rmsErrThresholdEnabled;
		rmsErrThreshold_deg = o.rmsErrThreshold_deg;
		castAwaySomeSL = o.castAwaySomeSL;
		// Copies into the existing nested object rather than sharing o's, so the two instances
		// stay independent.
		castAwaySL.set(o.castAwaySL);
	}

	public Object clone() {
		// The copy builds its own nested options with this prefix, and set then fills both levels.
		SDOptions result = new SDOptions(prefix);
		result.set(this);
		return result;
	}

	public double getZenithMax() { return zenithMax; }
	public int getSpectralLineSNR() { return spectralLineSNR; }
	public double getMinAntAmpDB() { return minAntAmpDB; }
	public double getMaxAntAmpDBDiff() { return maxAntAmpDBDiff; }
	public boolean getRMSErrThresholdEnabled() { return rmsErrThresholdEnabled; }
	public double getRMSErrThreshold_deg() { return rmsErrThreshold_deg; }
	public boolean getCastAwaySomeSLEnable() { return castAwaySomeSL; }
	/**
	 * Returns the nested object itself, so changes made through it alter these options.
	 */
	public CastAwaySLOptions getCastAwaySL() { return castAwaySL; }
}
