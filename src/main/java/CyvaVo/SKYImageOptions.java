/*
 * Keeps six picture settings of sky maps: a maximum zenith, whether the maximum zenith comes from
 * the data, an amplitude threshold, an RMS error threshold with its on/off flag, and whether only
 * the strongest source of each subcase is used. Both constructors run setDefaults, so every field
 * has a value before get is called. get and put load and store the six values in
 * ApplicationProperties under keys made of the prefix and a fixed name. set and equals ignore the
 * prefix, so instances stored under different prefixes compare equal when their values do.
 */
package CyvaVo;

import General.ApplicationProperties;

/**
 * Picture options of sky maps: which sources are drawn (the maximum zenith, taken from the data
 * or set here; the amplitude threshold; the RMS error threshold; only the strongest source of
 * each subcase).
 */
public class SKYImageOptions
{
  private double zenithMax;
  private boolean useZenithMaxFromData;
  private double ampThreshold;
  private boolean rmsErrThresholdEnabled;
  private double rmsErrThreshold;
  private boolean useOnlyMaxAmplitudeSourcesOfSubcases;
  /**
   * Put in front of every property key; with the empty default the keys are the bare names, and
   * with "Sky" the first key becomes "SkyZenithMax".
   */
  private String prefix = "";

  public SKYImageOptions()
  {
    this("");
  }

  public SKYImageOptions(String prefix)
  {
    this.prefix = prefix;
    setDefaults();
  }

  public void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }

  /**
   * The RMS threshold keeps its value of 10 while its flag is off, so turning the flag on later
   * uses 10 unless it was changed.
   */
  public void setDefaults()
  {
    zenithMax = 45.0;
    useZenithMaxFromData = true;
    ampThreshold = 0.0;
    rmsErrThresholdEnabled = false;
    rmsErrThreshold = 10.0;
    useOnlyMaxAmplitudeSourcesOfSubcases = false;
  }

  /**
   * Keys are built from the prefix at call time, so setPrefix must come first; each field's
   * current value is passed as the second argument of its lookup.
   */
  public void get(ApplicationProperties properties)
  {
    zenithMax = properties.get(prefix + "ZenithMax", zenithMax);
    useZenithMaxFromData = properties.get(prefix + "UseZenithMaxFromData", useZenithMaxFromData);
    ampThreshold = properties.get(prefix + "AmpThreshold", ampThreshold);
    rmsErrThresholdEnabled = properties.get(prefix + "RMSErrThresholdEnabled", rmsErrThresholdEnabled);
    rmsErrThreshold = properties.get(prefix + "RMSErrThreshold", rmsErrThreshold);
    useOnlyMaxAmplitudeSourcesOfSubcases = properties.get(prefix + "UseOnlyMaxAmplitudeSourcesOfSubcases",
                                                          useOnlyMaxAmplitudeSourcesOfSubcases);
  }

  /**
   * Uses the same six keys as get, with the same prefix.
   */
  public void put(ApplicationProperties properties)
  {
    properties.put(prefix + "ZenithMax", zenithMax);
    properties.put(prefix + "UseZenithMaxFromData", useZenithMaxFromData);
    properties.put(prefix + "AmpThreshold", ampThreshold);
    properties.put(prefix + "RMSErrThresholdEnabled", rmsErrThresholdEnabled);
    properties.put(prefix + "RMSErrThreshold", rmsErrThreshold);
    properties.put(prefix + "UseOnlyMaxAmplitudeSourcesOfSubcases", useOnlyMaxAmplitudeSourcesOfSubcases);
  }

  /** Copies the values; the prefix stays. */
  public void set(SKYImageOptions o)
  {
    zenithMax = o.zenithMax;
    useZenithMaxFromData = o.useZenithMaxFromData;
    ampThreshold = o.ampThreshold;
    rmsErrThresholdEnabled = o.rmsErrThresholdEnabled;
    rmsErrThreshold = o.rmsErrThreshold;
    useOnlyMaxAmplitudeSourcesOfSubcases = o.useOnlyMaxAmplitudeSourcesOfSubcases;
  }

  /** The prefix is not compared. */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof SKYImageOptions)) return false;
    SKYImageOptions o = (SKYImageOptions)obj;
    return zenithMax == o.zenithMax && useZenithMaxFromData == o.useZenithMaxFromData
        && ampThreshold == o.ampThreshold && rmsErrThresholdEnabled == o.rmsErrThresholdEnabled
        && rmsErrThreshold == o.rmsErrThreshold
        && useOnlyMaxAmplitudeSourcesOfSubcases == o.useOnlyMaxAmplitudeSourcesOfSubcases;
  }

  public int hashCode()
  {
    // Only the three double fields are combined, by XOR; the three flags take no part in the hash.
    return Double.hashCode(zenithMax) ^ Double.hashCode(ampThreshold) ^ Double.hashCode(rmsErrThreshold);
  }

  public double getZenithMax() { return zenithMax; }
  public boolean getUseZenithMaxFromDataEnabled() { return useZenithMaxFromData; }
  public double getAmpThreshold() { return ampThreshold; }
  public boolean getRMSErrThresholdEnabled() { return rmsErrThresholdEnabled; }
  public double getRMSErrThreshold() { return rmsErrThreshold; }
  public boolean getUseOnlyMaxAmplitudeSourcesOfSubcases() { return useOnlyMaxAmplitudeSourcesOfSubcases; }
}
