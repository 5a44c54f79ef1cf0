/*
 * Holds seven boolean display options on top of the inherited options: whether the BIT report
 * opens in the system browser, and whether the true constant gain and true Rx gain are shown for
 * the Sounding, CCEQ and TrCal programs. The constructor applies the defaults. get and put move
 * every option to and from ApplicationProperties under keys built from the inherited prefix. set
 * copies another instance, and clone and equals are built on set and on a field-by-field
 * comparison.
 */
package BRIRIRIX.Control;

import General.ApplicationProperties;

import IxreDor.Control.GenPersistentStateOptions;

public class PersistentStateOptions
  extends GenPersistentStateOptions
{
  /**
   * These initial values match setDefaults, which the constructor runs anyway, so a default must
   * be changed in both places to stay consistent.
   */
  private boolean useSystemBrowserForBITReport = false;
  private boolean showTrueConstantGainForSoundingProgram = false;
  private boolean showTrueRxGainForSoundingProgram = true;
  private boolean showTrueConstantGainForCCEQProgram = false;
  private boolean showTrueRxGainForCCEQProgram = true;
  private boolean showTrueConstantGainForTrCalProgram = false;
  private boolean showTrueRxGainForTrCalProgram = true;
  
  public PersistentStateOptions()
  {
    // An empty prefix makes every property key just the bare option name, such as
    // "UseSystemBrowserForBITReport".
    this("");
  }

  public PersistentStateOptions(String prefix)
  {
    super(prefix);
    
    // Runs after super(prefix), so the inherited defaults are in place before this class's own
    // seven are set.
    setDefaults();
  }

  public String getPrefix()
  {
    return prefix;
  }

  /**
   * Only delegates, but get and put read the prefix on every call, so a new prefix changes which
   * keys later loads and saves use.
   */
  public void setPrefix(String s)
  {
    super.setPrefix(s);
  }

  public void setDefaults()
  {
    // Inherited options are reset first, then this class's seven are reset.
    super.setDefaults();
    
    useSystemBrowserForBITReport = false;
    showTrueConstantGainForSoundingProgram = false;
    showTrueRxGainForSoundingProgram = true;
    showTrueConstantGainForCCEQProgram = false;
    showTrueRxGainForCCEQProgram = true;
    showTrueConstantGainForTrCalProgram = false;
    showTrueRxGainForTrCalProgram = true;
  }

  public void get(ApplicationProperties ap)
  {
    // Inherited options load first. Each key is the prefix followed by a fixed name, so prefix
    // "Main" gives "MainUseSystemBrowserForBITReport". The field's current value is passed along
    // with the key.
    super.get(ap);

    useSystemBrowserForBITReport = ap.get(prefix + "UseSystemBrowserForBITReport", useSystemBrowserForBITReport);
    showTrueConstantGainForSoundingProgram = ap.get(prefix + "ShowTrueConstantGainForSoundingProgram", showTrueConstantGainForSoundingProgram);
    showTrueRxGainForSoundingProgram = ap.get(prefix + "ShowTrueRxGainForSoundingProgram", showTrueRxGainForSoundingProgram);
    showTrueConstantGainForCCEQProgram = ap.get(prefix + "ShowTrueConstantGainForCCEQProgram", showTrueConstantGainForCCEQProgram);
    showTrueRxGainForCCEQProgram = ap.get(prefix + "ShowTrueRxGainForCCEQProgram", showTrueRxGainForCCEQProgram);
    showTrueConstantGainForTrCalProgram = ap.get(prefix + "ShowTrueConstantGainForTrCalProgram", showTrueConstantGainForTrCalProgram);
    showTrueRxGainForTrCalProgram = ap.get(prefix + "ShowTrueRxGainForTrCalProgram", showTrueRxGainForTrCalProgram);
  }

  public void put(ApplicationProperties ap)
  {
    // Writes exactly the keys that get reads, so a name changed here must also change in get, or
    // saved values will not be found again.
    super.put(ap);

    ap.put(prefix + "UseSystemBrowserForBITReport", useSystemBrowserForBITReport);
    ap.put(prefix + "ShowTrueConstantGainForSoundingProgram", showTrueConstantGainForSoundingProgram);
    ap.put(prefix + "ShowTrueRxGainForSoundingProgram", showTrueRxGainForSoundingProgram);
    ap.put(prefix + "ShowTrueConstantGainForCCEQProgram", showTrueConstantGainForCCEQProgram);
    ap.put(prefix + "ShowTrueRxGainForCCEQProgram", showTrueRxGainForCCEQProgram);
    ap.put(prefix + "ShowTrueConstantGainForTrCalProgram", showTrueConstantGainForTrCalProgram);
    ap.put(prefix + "ShowTrueRxGainForTrCalProgram", showTrueRxGainForTrCalProgram);
  }

  public void set(GenPersistentStateOptions genPso)
  {
    super.set(genPso);
    
    // Throws ClassCastException when genPso is a GenPersistentStateOptions that is not this
    // subclass, and only after super.set has already copied the inherited state.
    PersistentStateOptions pso = (PersistentStateOptions)genPso;
    
    useSystemBrowserForBITReport = pso.useSystemBrowserForBITReport;
    showTrueConstantGainForSoundingProgram = pso.showTrueConstantGainForSoundingProgram;
    showTrueRxGainForSoundingProgram = pso.showTrueRxGainForSoundingProgram;
    showTrueConstantGainForCCEQProgram = pso.showTrueConstantGainForCCEQProgram;
    showTrueRxGainForCCEQProgram = pso.showTrueRxGainForCCEQProgram;
    showTrueConstantGainForTrCalProgram = pso.showTrueConstantGainForTrCalProgram;
    showTrueRxGainForTrCalProgram = pso.showTrueRxGainForTrCalProgram;
  }

  public Object clone()
  {
    // Starts from a default instance with an empty prefix and lets set copy the state, rather than
    // calling super.clone.
    PersistentStateOptions pso = new PersistentStateOptions();
    
    pso.set(this);
    return pso;
  }

  public boolean equals(Object o)
  {
    boolean result = false;

    if ((o != null) && ((o instanceof PersistentStateOptions)))
    {
      PersistentStateOptions pso = (PersistentStateOptions)o;
      
      // Unequal inherited state ends the check before any of this class's fields are compared.
      if (!super.equals(o))
        return false;

      // All seven flags must match. An instance of another class always yields false here.
      result = (useSystemBrowserForBITReport == pso.useSystemBrowserForBITReport) &&
               (showTrueConstantGainForSoundingProgram == pso.showTrueConstantGainForSoundingProgram) &&
               (showTrueRxGainForSoundingProgram == pso.showTrueRxGainForSoundingProgram) &&
               (showTrueConstantGainForCCEQProgram == pso.showTrueConstantGainForCCEQProgram) &&
               (showTrueRxGainForCCEQProgram == pso.showTrueRxGainForCCEQProgram) &&
               (showTrueConstantGainForTrCalProgram == pso.showTrueConstantGainForTrCalProgram) &&
               (showTrueRxGainForTrCalProgram == pso.showTrueRxGainForTrCalProgram);
    }
    
    return result;
  }

  public boolean getUseSystemBrowserForBITReport()
  {
    return useSystemBrowserForBITReport;
  }

  public void setUseSystemBrowserForBITReport(boolean value)
  {
    useSystemBrowserForBITReport = value;
  }

  /**
   * Accessor names end in "Enabled", but the property keys and field names do not.
   */
  public boolean getShowTrueConstantGainForSoundingProgramEnabled()
  {
    return showTrueConstantGainForSoundingProgram;
  }

  public void setShowTrueConstantGainForSoundingProgramEnabled(boolean value)
  {
    showTrueConstantGainForSoundingProgram = value;
  }
  

  public boolean getShowTrueRxGainForSoundingProgramEnabled()
  {
    return showTrueRxGainForSoundingProgram;
  }

  public void setShowTrueRxGainForSoundingProgramEnabled(boolean value)
  {
    showTrueRxGainForSoundingProgram = value;
  }
  

  public boolean getShowTrueConstantGainForCCEQProgramEnabled()
  {
    return showTrueConstantGainForCCEQProgram;
  }

  public void setShowTrueConstantGainForCCEQProgramEnabled(boolean value)
  {
    showTrueConstantGainForCCEQProgram = value;
  }

  public boolean getShowTrueRxGainForCCEQProgramEnabled()
  {
    return showTrueRxGainForCCEQProgram;
  }

  public void setShowTrueRxGainForCCEQProgramEnabled(boolean value)
  {
    showTrueRxGainForCCEQProgram = value;
  }

  public boolean getShowTrueConstantGainForTrCalProgramEnabled()
  {
    return showTrueConstantGainForTrCalProgram;
  }

  public void setShowTrueConstantGainForTrCalProgramEnabled(boolean value)
  {
    showTrueConstantGainForTrCalProgram = value;
  }

  public boolean getShowTrueRxGainForTrCalProgramEnabled()
  {
    return showTrueRxGainForTrCalProgram;
  }

  public void setShowTrueRxGainForTrCalProgramEnabled(boolean value)
  {
    showTrueRxGainForTrCalProgram = value;
  }
}
