/*
 * Decides which sky-map subcases and sources pass a set of restrictions on polarization, CIT
 * index, frequency, range, zenith angle, amplitude, RMS phase error and Doppler number, and
 * describes the active restrictions as text. Source checks first run the subcase check, then the
 * per-source tests in acceptSource(SKYSource, SKYSubcase, SKYEntryData). The zenith limit, the
 * amplitude threshold, the RMS error threshold and its enable flag, and the max-amplitude-only
 * mode come from the shared SKYImageOptions. A local value is used instead once its setter has
 * been called, or whenever no options object is set. The other restrictions live only in this
 * object.
 */
package CyvaVo;

import General.C;
import General.FC;

public class SKYSourcesFilter implements Cloneable
{
  /**
   * Shared settings used as the fallback by the getters below; null makes every getter return its
   * local field instead.
   */
  private SKYImageOptions options;
  
  private boolean useFreqRestiction;
  private double freqMinRestriction = -1;
  private double freqMaxRestriction = -1;
  
  private boolean useRangeRestiction;
  private double rangeMinRestriction = -1;
  private double rangeMaxRestriction = -1;
  
  /**
   * startP and endP form an inclusive polarization index range; the default 0..1 admits both
   * polarizations.
   */
  private int startP = 0;
  private int endP = 1;
  
  /**
   * A value of 0 switches the high-Doppler test in acceptSource off.
   */
  private double highDopplerRestictionPercent = 0;
  
  private boolean useCITRestriction;
  private int cit = -1;
  
  /**
   * Each useLocal flag is set to true by the matching setter and is never cleared, so after one
   * set call the local value permanently overrides the shared options.
   */
  private boolean useLocalUseOnlyMaxAmplitudeSourcesOfSubcases;
  private boolean useOnlyMaxAmplitudeSourcesOfSubcases;
  
  private boolean useCloseToMaxAmplitudeSourcesOfSubcases;
  private double dbBelowFromMaxAmplitudeSourcesOfSubcases = 6.0;
  
  private boolean useLocalZenithMax;
  private double zenithMax = 90.0;
  
  private boolean useLocalAmpThreshold;
  private double ampThreshold;
  
  private boolean useLocalRMSErrThreshold;
  private double rmsErrThreshold;
  
  private boolean useLocalRMSErrThresholdEnable = false;
  private boolean rmsErrThresholdEnable = false;
  
  public SKYSourcesFilter()
  { 
    this(null);
  }
  public SKYSourcesFilter(SKYImageOptions options)
  {
    setSKYImageOptions(options);
  }
  public void setSKYImageOptions(SKYImageOptions options)
  {
    this.options = options;
  }
  
  /**
   * Object.clone makes a field-by-field copy, so a clone shares the same SKYImageOptions instance
   * with the original. Because the class implements Cloneable, the catch branch is not reached,
   * but if it were, null would be returned.
   */
  public Object clone() 
  {
    Object object = null;

    try
    {
      object = super.clone();
    } 
    catch( CloneNotSupportedException e ) 
    {
      System.out.println( e.toString() );
    }

    return object;
  }
  public String toString()
  {
    String s = "";
    // Any non-null options object makes a zenith line appear, since getZenithMax always yields
    // some limit.
    if(useLocalZenithMax || options != null)
      s += "ZenithMax: " + getZenithMax() + " deg" + C.EOL;
    // The polarization text is shown only when the range differs from the default
    // both-polarizations range of 0..1.
    if(startP != 0 || endP != 1)
    {
      if(endP == 0)
        s += "Only O-polarization" + C.EOL;
      else
        s += "Only X-polarization" + C.EOL;
    }
    if(getAmpThreshold() > 0.0)
      s += "Additional amplitude threshold: " + FC.DoubleToString(getAmpThreshold(), 4,1) + " dB" + C.EOL;
    if(getRMSErrThresholdEnabled())
      s += "RMS phase error threshold: " + FC.DoubleToString(getRMSErrThreshold(), 4,1) + " deg" + C.EOL;
    if(useCITRestriction)
      s += "Only CIT " + (cit + 1) + C.EOL;
    if(getUseOnlyMaxAmplitudeSourcesOfSubcases())
      s += "Only doppler with maximum amplitude in subcase" + C.EOL;
    else if(useCloseToMaxAmplitudeSourcesOfSubcases)
      s += "Only sources which amplitude is not higher or equal than maximum amplitude in subcase that owned source minus " + FC.DoubleToString(dbBelowFromMaxAmplitudeSourcesOfSubcases, 4,1) + C.EOL;
    if(useFreqRestiction)
      s += "Minimum frequency: " + FC.DoubleToString(freqMinRestriction / 1e3, 7, 1) + " kHz, " +
      "Maximum frequency: " + FC.DoubleToString(freqMaxRestriction / 1e3, 7, 1) + " kHz" + C.EOL;
    if(useRangeRestiction)
      s += "Minimum range: " + FC.DoubleToString(rangeMinRestriction, 6, 1) + " km, " +
        "Maximum range: " + FC.DoubleToString(rangeMaxRestriction, 6, 1) + " km" + C.EOL;
    if(highDopplerRestictionPercent > 0.0)
      s += "High dopplers discarding percent: " + FC.DoubleToString(highDopplerRestictionPercent, 3,0);
    return s;
  }
  
  public void setUseFreqRestrictionEnalbe(boolean value) { useFreqRestiction = value; }
  public void setFreqMinRestriction(double freqMinRestriction) { this.freqMinRestriction = freqMinRestriction; }
  public void setFreqMaxRestriction(double freqMaxRestriction) { this.freqMaxRestriction = freqMaxRestriction; }  
  public void setUseRangeRestrictionEnalbe(boolean value) { useRangeRestiction = value; }
  public void setRangeMinRestriction(double rangeMinRestriction) { this.rangeMinRestriction = rangeMinRestriction; }
  public void setRangeMaxRestriction(double rangeMaxRestriction) { this.rangeMaxRestriction = rangeMaxRestriction; }
  // 0 - O only, 1 - X only, 2 - both polarizations
  public void setPolarizationRestriction(int value)
  {
    // Start from O only (0..0). A value of 2 widens the range to 0..1, and a value of 1 narrows it
    // to 1..1. Any other value leaves O only in place.
    startP = 0;
    endP = 0;
    if(value == 2)
      endP = 1;
    else if(value == 1)
    {
      startP = 1;
      endP = 1;
    }
  }
  public void setUseCITRestrictionEnalbe(boolean value) { useCITRestriction = value; }
  public void setCITRestriction(int cit)
  {
    this.cit = cit;
  }
  public double getZenithMax() 
  { 
    // This variant ignores the per-data zenith limit, because there is no subcase to read it from.
    if(useLocalZenithMax || options == null)
      return zenithMax;
    else
      return options.getZenithMax();
  }
  public double getZenithMax(SKYSubcase subcase) 
  {
    if(useLocalZenithMax || options == null)
      return zenithMax;
    else
    {
      // When the options ask for the zenith limit from the data, the subcase's own zenithMax is
      // used, so the limit can differ between subcases.
      if(options.getUseZenithMaxFromDataEnabled())
        return subcase.zenithMax;
      else
        return options.getZenithMax();
    }
  }
  public void setZenithMax(double value)
  {
    useLocalZenithMax = true;
    zenithMax = value;
  }
  public double getAmpThreshold()
  {
    if(useLocalAmpThreshold || options == null)
      return ampThreshold;
    else
      return options.getAmpThreshold();
  }
  public void setAmpThreshold(double value)
  {
    useLocalAmpThreshold = true;
    ampThreshold = value;
  }
  public double getRMSErrThreshold()
  {
    if(useLocalRMSErrThreshold || options == null)
      return rmsErrThreshold;
    else
      return options.getRMSErrThreshold();
  }
  public void setRMSErrThreshold(double value)
  {
    useLocalRMSErrThreshold = true;
    rmsErrThreshold = value;
  }
  public boolean getRMSErrThresholdEnabled()
  {
    if(useLocalRMSErrThresholdEnable || options == null)
      return rmsErrThresholdEnable;
    else
      return options.getRMSErrThresholdEnabled();
  }
  /**
   * This overload with a boolean argument sets the enable flag, not the threshold value.
   */
  public void setRMSErrThreshold(boolean value)
  {
    useLocalRMSErrThresholdEnable = true;
    rmsErrThresholdEnable = value;
  }
  public boolean getUseOnlyMaxAmplitudeSourcesOfSubcases()
  {
    if(useLocalUseOnlyMaxAmplitudeSourcesOfSubcases || options == null)
      return useOnlyMaxAmplitudeSourcesOfSubcases;
    else
      return options.getUseOnlyMaxAmplitudeSourcesOfSubcases();
  }
  public void setUseOnlyMaxAmplitudeSourcesOfSubcases(boolean flag)
  {
    useLocalUseOnlyMaxAmplitudeSourcesOfSubcases = true;
    useOnlyMaxAmplitudeSourcesOfSubcases = flag;
  }
  public double getHighDopplerRestictionPercent()
  {
    return highDopplerRestictionPercent;
  }
  public void setHighDopplerRestictionPercent(double value)
  {
    highDopplerRestictionPercent = value;
  }
  public boolean acceptCIT(int citIndex)
  {
    // When the CIT restriction is off, every CIT index passes, whatever cit holds.
    if(!useCITRestriction)
      return true;
    if(citIndex != cit)
      return false;
    return true;
  }
  public boolean acceptPolarization(int polarization)
  {
     // Accepts only polarization indices inside the inclusive startP..endP range, e.g. with 1..1
     // index 0 is rejected.
     if((polarization < startP) || (polarization > endP))
      return false;
     return true;
  }
  public boolean acceptSubcase(int citIndex, int subcaseInCITIndex, int polarization, SKYEntry entry)
  { 
    if(entry == null)
      return false;
    // Unwraps the entry's data by casting it, so the data must be a SKYEntryData.
    return acceptSubcase(citIndex, subcaseInCITIndex, polarization, (SKYEntryData)entry.getData());
  }
  public boolean acceptSubcase(int citIndex, int subcaseInCITIndex, int polarization, SKYEntryData entryData)
  {     
    // The cheap index checks run before any data lookup.
    if(!acceptPolarization(polarization))
      return false;  
    if(!acceptCIT(citIndex))
      return false;
    if(entryData == null)
      return false;
    // A subcase that is absent for this CIT, subcase and polarization counts as rejected.
    SKYSubcase subcase = entryData.getSubcase(citIndex, subcaseInCITIndex, polarization);
    if(subcase == null)
      return false;
    // Converts MHz to Hz to match the stored bounds, e.g. 2.5 MHz becomes 2500000 Hz. Both bounds
    // are inclusive.
    double freq = subcase.frequency_MHz * 1e6;
    double range = subcase.range_km;
    if(useFreqRestiction && (freq < freqMinRestriction || freq > freqMaxRestriction))
      return false;
    if(useRangeRestiction && (range < rangeMinRestriction || range > rangeMaxRestriction))
      return false;
    return true;
  }
  public boolean acceptSource(int citIndex, int subcaseInCITIndex, int polarization, int sourceIndex, SKYEntry entry)
  {   
    if(entry == null)
      return false;
    return acceptSource(citIndex, subcaseInCITIndex, polarization, sourceIndex, (SKYEntryData)entry.getData());
  }
  public boolean acceptSource(int citIndex, int subcaseInCITIndex, int polarization, int sourceIndex, SKYEntryData entryData)
  {
    if(!acceptSubcase(citIndex, subcaseInCITIndex, polarization, entryData))
      return false;
    
    if(entryData == null)
      return false;
    
    SKYSubcase subcase = null;
    SKYSource source = null;
    subcase = entryData.getSubcase(citIndex, subcaseInCITIndex, polarization);
    // The subcase is non-null here, because acceptSubcase has already rejected a missing one. An
    // index outside the source array is rejected rather than thrown.
    if(sourceIndex < 0 || sourceIndex >= subcase.sources.length)
      return false;
    // In max-amplitude mode, a source passes only if it is the strongest of the subcase's sources
    // that pass the per-source tests, so every call rescans the whole source array.
    if(getUseOnlyMaxAmplitudeSourcesOfSubcases())
    { 
      int maxInd = -1;
      double maxAmp = -Double.MAX_VALUE;
      for(int k = 0; k < subcase.sources.length; k++)
      {
        source = subcase.sources[k];
        if(!acceptSource(source, subcase, entryData))
          continue;
        // A strict comparison keeps the lowest index among equal maxima. If no source passes,
        // maxInd stays -1 and every index is rejected.
        if(source.getAmp_dB() > maxAmp)
        {
          maxInd = k;
          maxAmp = source.getAmp_dB();
        }
      }
      if(maxInd != sourceIndex)
        return false;
      return true;
    }
    source = subcase.sources[sourceIndex];
    if(!acceptSource(source, subcase, entryData))
      return false;
    return true;
  }
  public boolean acceptSource(SKYSource source, SKYSubcase subcase, SKYEntry entry)
  { 
    if(entry == null)
      return false;
    return acceptSource(source, subcase, (SKYEntryData)entry.getData());
  }
  public boolean acceptSource(SKYSource s, SKYSubcase subcase, SKYEntryData data)
  {
    // Checks run in this order: zenith limit, RMS phase error (only when enabled), amplitude
    // threshold, then high-Doppler cut.
    if(s.getZenith_deg() > getZenithMax(subcase))
      return false;
    if(getRMSErrThresholdEnabled())
      if(s.getError() > getRMSErrThreshold())
        return false;
    if(!isOverThreshold(s, subcase))
      return false;
    if(highDopplerRestictionPercent > 0.0)
    {
      SKYEntryHeader header = data.getHeader();
      // Keeps Doppler numbers whose magnitude lies within the central part of half the Doppler
      // count. For example, with 64 Dopplers and 25 percent the limit is 0.75 * 32 = 24, so |dop|
      // 25 is rejected.
      if(Math.abs(s.getDopNumber()) > (100.0 - highDopplerRestictionPercent) / 100.0 * (header.getNumberOfDopplers() / 2))
        return false;
    }  
    return true;
  }
  private boolean isOverThreshold(SKYSource source, SKYSubcase subcase)
  {
    // The required level is the subcase's most probable amplitude plus its cleaning threshold plus
    // the extra threshold, e.g. 10 + 6 + 3 = 19 dB. A source at exactly 19 dB passes.
    if(source.getAmp_dB() >= subcase.mostProbableAmplitude_dB + subcase.spectralLineCleaningThreshold + getAmpThreshold())
      return true;
    else
      return false;
  }   
}
