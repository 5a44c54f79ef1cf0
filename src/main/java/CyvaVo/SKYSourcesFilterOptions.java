/*
 * Holds a storable set of source-filter settings: zenith limit, frequency and range bounds with
 * their enable flags, polarization choice, high-Doppler percent, CIT restriction,
 * max-amplitude-only flag and amplitude threshold. get and put read and write each setting through
 * ApplicationProperties under a key made of prefix plus a fixed name, so several option sets can
 * share one property store when given different prefixes. set copies every setting except the
 * prefix, and clone and equals follow the same field list. A new setting must therefore be added
 * to setDefaults, get, put, set and equals together.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.Search;

public class SKYSourcesFilterOptions 
{
  public static final int MAX_ZENITH_MAX = 90;
  
  private double zenithMax = 40;

  private boolean useFreqRestriction = false;
  private double freqMinRestriction = 1000;
  private double freqMaxRestriction = 3000000;

  private boolean useRangeRestriction = false;
  private double rangeMinRestriction = 200;
  private double rangeMaxRestriction = 1000;

  /**
   * An index into DX_NographConstants.USE_POLARIZATIONS, where 2 is the fallback used for unknown
   * names and out-of-range indices.
   */
  private int polarizationFilter = 2;

  private double highDopplerRestrictionPercent = 0;

  private boolean useCITRestriction = false;
  private int cit = 1;

  private boolean useOnlyMaxAmplitudeSourcesOfSubcases = false;
  private double ampThreshold = 0;

  /**
   * Prepended to every property key, e.g. prefix "A." reads and writes "A.ZenithMax".
   */
  private String prefix = ""; 

  public SKYSourcesFilterOptions()
  {
    this("");
  }
  public SKYSourcesFilterOptions(String prefix)
  {
    this.prefix = prefix;
    // Resets every setting to the same values as the field initializers, so a new object starts
    // from the defaults whatever prefix it has.
    setDefaults();
  }
  public String getPrefix()
  {
    return prefix;
  }
  public void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }
  /**
   * Restores the defaults but keeps the prefix.
   */
  public void setDefaults()
  {
    zenithMax = 40;
    
    useFreqRestriction = false;
    freqMinRestriction = 1000;
    freqMaxRestriction = 3000000;
  
    useRangeRestriction = false;
    rangeMinRestriction = 200;
    rangeMaxRestriction = 1000;
  
    polarizationFilter = 2;
  
    highDopplerRestrictionPercent = 0;
  
    useCITRestriction = false;
    cit = 1;
  
    useOnlyMaxAmplitudeSourcesOfSubcases = false;
    ampThreshold = 0;
  }
  /**
   * Each key is read with the current field value as the default, so a key missing from the store
   * leaves that setting unchanged.
   */
  public void get(ApplicationProperties properties) 
  {
    zenithMax = properties.get(prefix + "ZenithMax", zenithMax);
    useFreqRestriction = properties.get(prefix + "UseFreqRestriction", useFreqRestriction);
    freqMinRestriction = properties.get(prefix + "FreqMinRestriction", freqMinRestriction);
    freqMaxRestriction = properties.get(prefix + "FreqMaxRestriction", freqMaxRestriction);
    useRangeRestriction = properties.get(prefix + "UseRangeRestriction", useRangeRestriction);
    rangeMinRestriction = properties.get(prefix + "RangeMinRestriction", rangeMinRestriction);
    rangeMaxRestriction = properties.get(prefix + "RangeMaxRestriction", rangeMaxRestriction);
    // Polarization is stored as a name rather than an index. The current index is turned into a
    // name as the default, and the name read back is turned into an index again.
    polarizationFilter = getPolarizationFilterIndex(properties.get(prefix + "PolarizationFilter", getPolarizationFilterName(polarizationFilter)));
    highDopplerRestrictionPercent = properties.get(prefix + "HighDopplerRestrictionPercent", highDopplerRestrictionPercent);
    useCITRestriction = properties.get(prefix + "UseCITRestriction", useCITRestriction);
    cit = properties.get(prefix + "CIT", cit);
    useOnlyMaxAmplitudeSourcesOfSubcases = properties.get(prefix + "UseOnlyMaxAmplitudeSourcesOfSubcases", useOnlyMaxAmplitudeSourcesOfSubcases);
    ampThreshold = properties.get(prefix + "AmpThreshold", ampThreshold);
  }
  public void put(ApplicationProperties properties) 
  {
    properties.put(prefix + "ZenithMax", zenithMax);
    properties.put(prefix + "UseFreqRestriction", useFreqRestriction);
    properties.put(prefix + "FreqMinRestriction", freqMinRestriction);
    properties.put(prefix + "FreqMaxRestriction", freqMaxRestriction);
    properties.put(prefix + "UseRangeRestriction", useRangeRestriction);
    properties.put(prefix + "RangeMinRestriction", rangeMinRestriction);
    properties.put(prefix + "RangeMaxRestriction", rangeMaxRestriction);
    // Writes the name, so the stored value stays valid even if the index order of the name table
    // changes.
    properties.put(prefix + "PolarizationFilter", getPolarizationFilterName(polarizationFilter));
    properties.put(prefix + "HighDopplerRestrictionPercent", highDopplerRestrictionPercent);
    properties.put(prefix + "UseCITRestriction", useCITRestriction);
    properties.put(prefix + "CIT", cit);
    properties.put(prefix + "UseOnlyMaxAmplitudeSourcesOfSubcases", useOnlyMaxAmplitudeSourcesOfSubcases);
    properties.put(prefix + "AmpThreshold", ampThreshold);
  }
  /**
   * Copies all thirteen settings from the given object but leaves the prefix unchanged.
   */
  public void set(SKYSourcesFilterOptions options)
  {
    zenithMax = options.zenithMax;
    useFreqRestriction = options.useFreqRestriction;
    freqMinRestriction = options.freqMinRestriction;
    freqMaxRestriction = options.freqMaxRestriction;
    useRangeRestriction = options.useRangeRestriction;
    rangeMinRestriction = options.rangeMinRestriction;
    rangeMaxRestriction = options.rangeMaxRestriction;
    polarizationFilter = options.polarizationFilter;
    highDopplerRestrictionPercent = options.highDopplerRestrictionPercent;
    useCITRestriction = options.useCITRestriction;
    cit = options.cit;
    useOnlyMaxAmplitudeSourcesOfSubcases = options.useOnlyMaxAmplitudeSourcesOfSubcases;
    ampThreshold = options.ampThreshold;
  }
  /**
   * Builds the copy with the no-argument constructor, so the clone always has an empty prefix,
   * whatever the original's prefix is.
   */
  public Object clone()
  {
    SKYSourcesFilterOptions options = new SKYSourcesFilterOptions();
    options.set(this);
    return options;
  }
  public boolean equals(Object obj)
  { 
    // The instanceof test also rejects null, so the explicit null check changes nothing.
    if(obj == null || !(obj instanceof SKYSourcesFilterOptions))
      return false;
    SKYSourcesFilterOptions options = (SKYSourcesFilterOptions)obj;
    // The prefix is left out, so two option sets stored under different keys compare equal when
    // their settings match. The doubles are compared with ==, so they must match exactly.
    return zenithMax == options.zenithMax &&
              useFreqRestriction == options.useFreqRestriction &&
              freqMinRestriction == options.freqMinRestriction && 
              freqMaxRestriction == options.freqMaxRestriction && 
              useRangeRestriction == options.useRangeRestriction &&
              rangeMinRestriction == options.rangeMinRestriction &&
              rangeMaxRestriction == options.rangeMaxRestriction &&
              polarizationFilter  == options.polarizationFilter &&
              highDopplerRestrictionPercent == options.highDopplerRestrictionPercent &&
              useCITRestriction == options.useCITRestriction &&
              cit == options.cit &&
              useOnlyMaxAmplitudeSourcesOfSubcases == options.useOnlyMaxAmplitudeSourcesOfSubcases &&
              ampThreshold == options.ampThreshold;
  }
  public double getZenithMax() {return zenithMax;}
  public void setZenithMax(double value) {zenithMax = value;}
  public boolean getUseFreqRestrictionEnabled() {return useFreqRestriction;}
  public void setUseFreqRestrictionEnabled(boolean flag) {useFreqRestriction = flag;}
  public double getFreqMinRestriction() {return freqMinRestriction;}
  public void setFreqMinRestriction(double value) {freqMinRestriction = value;}
  public double getFreqMaxRestriction() {return freqMaxRestriction;}
  public void setFreqMaxRestriction(double value) {freqMaxRestriction = value;}
  public boolean getUseRangeRestrictionEnabled() {return useRangeRestriction;}
  public void setUseRangeRestrictionEnabled(boolean flag) {useRangeRestriction = flag;}
  public double getRangeMinRestriction() {return rangeMinRestriction;}
  public void setRangeMinRestriction(double value) {rangeMinRestriction = value;}
  public double getRangeMaxRestriction() {return rangeMaxRestriction;}
  public void setRangeMaxRestriction(double value) {rangeMaxRestriction = value;}
  public int getPolarizationFilter() {return polarizationFilter;}
  public void setPolarizationFilter(int value) {polarizationFilter = value;}
  public double getHighDopplerRestrictionPercent() {return highDopplerRestrictionPercent;}
  public void setHighDopplerRestrictionPercent(double value) {highDopplerRestrictionPercent = value;}
  public boolean getUseCITRestrictionEnabled() {return useCITRestriction;}
  public void setUseCITRestrictionEnabled(boolean flag) {useCITRestriction = flag;}
  public int getCIT() {return cit;}
  public void setCIT(int value) {cit = value;}
  public boolean getUseOnlyMaxAmplitudeSourcesOfSubcasesEnabled() {return useOnlyMaxAmplitudeSourcesOfSubcases;}
  public void setUseOnlyMaxAmplitudeSourcesOfSubcasesEnabled(boolean flag) {useOnlyMaxAmplitudeSourcesOfSubcases = flag;}
  public double getAmpThreshold() {return ampThreshold;}
  public void setAmpThreshold(double value) {ampThreshold = value;}
  
  /**
   * Looks the name up without regard to case. An unknown name yields index 2 rather than -1.
   */
  public static int getPolarizationFilterIndex(String filterName)
  {
    int index = Search.scanStrIgnoreCase(DX_NographConstants.USE_POLARIZATIONS, filterName);
    if(index == -1)
      index = 2;
    return index;
  }
  public static String getPolarizationFilterName(int filterIndex)
  {
    String filterName;
    // Any index outside the name table is replaced by the name at position 2, so a name is always
    // returned for valid storage.
    if(filterIndex < 0 || filterIndex >= DX_NographConstants.USE_POLARIZATIONS.length)
      filterName = DX_NographConstants.USE_POLARIZATIONS[2];
    else
      filterName = DX_NographConstants.USE_POLARIZATIONS[filterIndex];
    return filterName;
  }
}
