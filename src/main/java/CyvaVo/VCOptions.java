/*
 * Holds the settings for the velocity calculation: a maximum zenith angle, whether to take that
 * maximum from the skymap instead, a minimum number of sources per subcase, and a switch plus
 * nested CastAwaySLOptions for casting away some SL. get and put read and write StrictProperties
 * keys formed from the prefix and then delegate to the nested options, which receive the same
 * prefix through the constructor and setPrefix.
 */
package CyvaVo;

import General.AbstractOptions_Ix;
import General.CastAwaySLOptions;
import General.StrictProperties;

public class VCOptions implements AbstractOptions_Ix {

	public static final int MAX_ZENITH_MAX = 90;

	public static final int MAX_SUBCASE_SNR = 99;

	public static final int MAX_MIN_SOURCES_PER_SUBCASE = 99;

	private double zenithMax;

	private boolean useZenithMaxFromSkymap;

	private int minSourcesPerSubcase;

	// Cast away some SL options
	private boolean castAwaySomeSL;

	private CastAwaySLOptions castAwaySL;

	// Prefix for the options.
	private String prefix;

	public VCOptions() {
		this("");
	}

	public VCOptions(String prefix) {
		zenithMax = 40.0d;
		useZenithMaxFromSkymap = false;
		minSourcesPerSubcase = 3;
		castAwaySomeSL = false;
		castAwaySL = null;
		this.prefix = "";
		this.prefix = prefix;
		// The nested options must exist before setDefaults runs, because setDefaults resets them
		// too.
		castAwaySL = new CastAwaySLOptions(prefix);
		setDefaults();
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
		castAwaySL.setPrefix(prefix);
	}

	public void setDefaults() {
		zenithMax = 40d;
		useZenithMaxFromSkymap = false;
		minSourcesPerSubcase = 3;
		castAwaySomeSL = false;
		castAwaySL.setDefaults();
	}

	public void get(StrictProperties prop) {
		// zenithMax is read as a double although the getter returns an int; e.g. a stored 40.7 is
		// kept but getZenithMax reports 40.
		zenithMax = prop.get(prefix + "ZenithMax", zenithMax);
		useZenithMaxFromSkymap = prop.get(prefix + "UseZenithMaxFromSkymap",
				useZenithMaxFromSkymap);
		minSourcesPerSubcase = prop.get(prefix + "MinSourcesPerSubcase",
				minSourcesPerSubcase);
		castAwaySomeSL = prop.get(prefix + "CastAwaySomeSL", castAwaySomeSL);
		castAwaySL.get(prop);
	}

	public void put(StrictProperties prop) {
		prop.put(prefix + "ZenithMax", zenithMax);
		prop.put(prefix + "UseZenithMaxFromSkymap", useZenithMaxFromSkymap);
		prop.put(prefix + "MinSourcesPerSubcase", minSourcesPerSubcase);
		prop.put(prefix + "CastAwaySomeSL", castAwaySomeSL);
		castAwaySL.put(prop);
	}

	/**
	 * Throws IllegalArgumentException for any other options type; the prefix is not copied, so the
	 * target keeps its own keys while the nested values go through CastAwaySLOptions.set.
	 */
	public void set(AbstractOptions_Ix param) {
		if (!(param instanceof VCOptions)) {
			throw new IllegalArgumentException(
					"parameter otions must be instance of class VCOptions");
		}
		VCOptions vo = (VCOptions) param;
		zenithMax = vo.zenithMax;
		useZenithMaxFromSkymap = vo.useZenithMaxFromSkymap;
		minSourcesPerSubcase = vo.minSourcesPerSubcase;
		castAwaySomeSL = vo.castAwaySomeSL;
		castAwaySL.set(vo.getCastAwaySL());
	}

	public Object clone() {
		// The clone is built with the empty prefix, and set leaves it that way.
		VCOptions result = new VCOptions();
		result.set(this);
		return result;
	}

	public boolean equals(Object param) {
		boolean isEqual = false;
		if (param != null && param instanceof VCOptions) {
			VCOptions op = (VCOptions) param;
			isEqual = zenithMax == op.zenithMax
					&& useZenithMaxFromSkymap == op.useZenithMaxFromSkymap
					&& minSourcesPerSubcase == op.minSourcesPerSubcase
					&& castAwaySomeSL == op.castAwaySomeSL
					&& castAwaySL.equals(op.getCastAwaySL());
		}
		return isEqual;
	}

	public int getZenithMax() {
		return (int) zenithMax;
	}

	public void setZenithMax(int aZenithMax) {
		zenithMax = aZenithMax;
	}

	public boolean getUseZenithMaxFromSkymapEnable() {
		return useZenithMaxFromSkymap;
	}

	public void setUseZenithMaxFromSkymapEnable(boolean aUseZenithMaxFromSkymap) {
		useZenithMaxFromSkymap = aUseZenithMaxFromSkymap;
	}

	public int getMinSourcesPerSubcase() {
		return minSourcesPerSubcase;
	}

	public void setMinSourcesPerSubcase(int aMinSourcesPerSubcase) {
		minSourcesPerSubcase = aMinSourcesPerSubcase;
	}

	public boolean getCastAwaySomeSLEnable() {
		return castAwaySomeSL;
	}

	public void setCastAwaySomeSLEnable(boolean aCastAwaySomeSL) {
		castAwaySomeSL = aCastAwaySomeSL;
	}

	/**
	 * Returns the live nested object, so changes made through it change these options.
	 */
	public CastAwaySLOptions getCastAwaySL() {
		return castAwaySL;
	}

	/**
	 * Replaces the nested object without applying this instance's prefix to it.
	 */
	public void setCastAwaySL(CastAwaySLOptions aCastAwaySL) {
		castAwaySL = aCastAwaySL;
	}

}
