/*
 * DVLOptions holds the settings for drawing drift velocities and saves or loads each one under the
 * key prefix plus its own name in ApplicationProperties. The constructor stores the prefix, builds
 * the smoothing and picture-saving option objects with the same prefix, and then applies
 * setDefaults. get, put and set each work through the plain fields, then VelTErr, then the
 * smoothing and savePicture objects, so all parts stay in step. clone builds an instance with the
 * same prefix and copies the values into it.
 */
package CyvaVo;

import Framework.SavePictureOptions;

import General.ApplicationProperties;
import General.LocalCoordSys;
import General.MutableString;

/**
 * Presentation options of drift velocities (DVL): which regions are shown, the coordinate system
 * and time of the plot, how points are joined, averaged and smoothed, and what the picture shows.
 */
public class DVLOptions
{
  /** Tolerable errors of the velocity components for the smoothing, m/s (azimuth in degrees). */
  public static class VelTErr
  {
    /**
     * These initial values are also the defaults: setDefaults restores them by copying a freshly
     * built VelTErr. Speeds are in m/s and va is in degrees.
     */
    private double vx = 50.0, vy = 50.0, vz = 20.0, vh = 50.0, va = 45.0;

    public double getVXTErr() { return vx; }
    public double getVYTErr() { return vy; }
    public double getVZTErr() { return vz; }
    public double getVHTErr() { return vh; }
    public double getVATErr() { return va; }

    void get(ApplicationProperties p, String prefix)
    {
      // Each stored value falls back to the current one, so a missing key leaves that tolerance as
      // it was. With prefix "A", the first key is "AVXTErr".
      vx = p.get(prefix + "VXTErr", vx);
      vy = p.get(prefix + "VYTErr", vy);
      vz = p.get(prefix + "VZTErr", vz);
      vh = p.get(prefix + "VHTErr", vh);
      va = p.get(prefix + "VATErr", va);
    }

    void put(ApplicationProperties p, String prefix)
    {
      p.put(prefix + "VXTErr", vx);
      p.put(prefix + "VYTErr", vy);
      p.put(prefix + "VZTErr", vz);
      p.put(prefix + "VHTErr", vh);
      p.put(prefix + "VATErr", va);
    }

    void set(VelTErr o)
    {
      // Copies values only, so each DVLOptions keeps its own VelTErr instance while getVelTErr
      // callers hold on to it.
      vx = o.vx; vy = o.vy; vz = o.vz; vh = o.vh; va = o.va;
    }
  }

  /** Regions shown: 0 - F region, 1 - E region, 2 - both. */
  private int showRegionsType;
  private boolean localTime;
  private int localTimeType;
  private LocalCoordSys localCoordSys;
  private boolean calCylindric;
  private int connectionFactor;
  private boolean forceMPIValue;
  private double forcedMPI;
  private double maxERegionHeight;
  private boolean screenColors;
  private boolean presentationQuality;
  private boolean showCrossHairValueLine;
  private boolean stickToExactValues;
  private boolean showTitle;
  private boolean showAppVersion;
  private boolean showCoordType;
  private final MutableString exportPath = new MutableString("");
  private final VelTErr velTErr = new VelTErr();
  private final VelSmoothingOptions smoothing;
  private final SavePictureOptions savePicture;
  /**
   * Added in front of every stored key, so option sets with different prefixes do not overwrite
   * each other. For example, prefix "Main" gives "MainShowRegionsType".
   */
  private String prefix;

  public DVLOptions()
  {
    // An empty prefix makes the keys the bare names, such as "ShowTitle".
    this("");
  }

  public DVLOptions(String prefix)
  {
    this.prefix = prefix;
    // The two nested option objects must exist before setDefaults runs, because setDefaults calls
    // their setDefaults. They share the prefix, so all keys of one DVLOptions carry it.
    smoothing = new VelSmoothingOptions(prefix);
    savePicture = new SavePictureOptions(prefix);
    setDefaults();
  }

  public void setDefaults()
  {
    showRegionsType = 0;
    localTime = false;
    localTimeType = 0;
    localCoordSys = LocalCoordSys.GEO;
    calCylindric = false;
    connectionFactor = 3;
    forceMPIValue = false;
    forcedMPI = 15.0;
    maxERegionHeight = 150.0;
    screenColors = true;
    presentationQuality = true;
    showCrossHairValueLine = true;
    stickToExactValues = true;
    showTitle = true;
    showAppVersion = true;
    showCoordType = true;
    // Writes into the existing MutableString instead of replacing it, so a reference obtained from
    // getExportPath stays valid.
    exportPath.put("");
    // A new VelTErr carries the initializer values, so copying it resets all five tolerances to
    // their defaults.
    velTErr.set(new VelTErr());
    smoothing.setDefaults();
    savePicture.setDefaults();
  }

  public void get(ApplicationProperties p)
  {
    // Every read uses the field's current value as the fallback. After construction, a key missing
    // from the properties keeps its default; on a later call it keeps whatever was set before.
    showRegionsType = p.get(prefix + "ShowRegionsType", showRegionsType);
    localTime = p.get(prefix + "LocalTime", localTime);
    localTimeType = p.get(prefix + "LocalTimeType", localTimeType);
    // The coordinate system is stored as its ordinal() index and turned back with
    // LocalCoordSys.get. If the order of its constants changes, saved values will select different
    // systems.
    localCoordSys = LocalCoordSys.get(p.get(prefix + "LocalCoordSys", localCoordSys.ordinal()));
    calCylindric = p.get(prefix + "CalCylindric", calCylindric);
    connectionFactor = p.get(prefix + "ConnectionFactor", connectionFactor);
    forceMPIValue = p.get(prefix + "ForceMPIValue", forceMPIValue);
    forcedMPI = p.get(prefix + "ForcedMPI", forcedMPI);
    maxERegionHeight = p.get(prefix + "MaxERegionHeight", maxERegionHeight);
    screenColors = p.get(prefix + "ScreenColors", screenColors);
    presentationQuality = p.get(prefix + "PresentationQuality", presentationQuality);
    showCrossHairValueLine = p.get(prefix + "ShowCrossHairValueLine", showCrossHairValueLine);
    stickToExactValues = p.get(prefix + "StickToExactValues", stickToExactValues);
    showTitle = p.get(prefix + "ShowTitle", showTitle);
    showAppVersion = p.get(prefix + "ShowAppVersion", showAppVersion);
    showCoordType = p.get(prefix + "ShowCoordType", showCoordType);
    // The path is copied into the same MutableString object, so holders of getExportPath see the
    // loaded value.
    exportPath.put(p.get(prefix + "ExportPath", exportPath.get()));
    velTErr.get(p, prefix);
    smoothing.get(p);
    savePicture.get(p);
  }

  public void put(ApplicationProperties p)
  {
    // These keys must match those in get one for one; a key spelled differently would be written
    // but never read back.
    p.put(prefix + "ShowRegionsType", showRegionsType);
    p.put(prefix + "LocalTime", localTime);
    p.put(prefix + "LocalTimeType", localTimeType);
    p.put(prefix + "LocalCoordSys", localCoordSys.ordinal());
    p.put(prefix + "CalCylindric", calCylindric);
    p.put(prefix + "ConnectionFactor", connectionFactor);
    p.put(prefix + "ForceMPIValue", forceMPIValue);
    p.put(prefix + "ForcedMPI", forcedMPI);
    p.put(prefix + "MaxERegionHeight", maxERegionHeight);
    p.put(prefix + "ScreenColors", screenColors);
    p.put(prefix + "PresentationQuality", presentationQuality);
    p.put(prefix + "ShowCrossHairValueLine", showCrossHairValueLine);
    p.put(prefix + "StickToExactValues", stickToExactValues);
    p.put(prefix + "ShowTitle", showTitle);
    p.put(prefix + "ShowAppVersion", showAppVersion);
    p.put(prefix + "ShowCoordType", showCoordType);
    p.put(prefix + "ExportPath", exportPath.get());
    velTErr.put(p, prefix);
    smoothing.put(p);
    savePicture.put(p);
  }

  /** Copies the values; the prefix stays. */
  public void set(DVLOptions o)
  {
    showRegionsType = o.showRegionsType;
    localTime = o.localTime;
    localTimeType = o.localTimeType;
    localCoordSys = o.localCoordSys;
    calCylindric = o.calCylindric;
    connectionFactor = o.connectionFactor;
    forceMPIValue = o.forceMPIValue;
    forcedMPI = o.forcedMPI;
    maxERegionHeight = o.maxERegionHeight;
    screenColors = o.screenColors;
    presentationQuality = o.presentationQuality;
    showCrossHairValueLine = o.showCrossHairValueLine;
    stickToExactValues = o.stickToExactValues;
    showTitle = o.showTitle;
    showAppVersion = o.showAppVersion;
    showCoordType = o.showCoordType;
    // Copies the text instead of sharing the object, so later changes to o's export path do not
    // reach this instance.
    exportPath.put(o.exportPath.get());
    // Nested options are copied through their own set methods, so this instance keeps its own
    // VelTErr, smoothing and savePicture objects.
    velTErr.set(o.velTErr);
    smoothing.set(o.smoothing);
    savePicture.set(o.savePicture);
  }

  public Object clone()
  {
    // The new instance is built with the same prefix, so it reads and writes the same keys. set
    // then replaces its defaults with this instance's values.
    DVLOptions o = new DVLOptions(prefix);
    o.set(this);
    return o;
  }

  public int getShowRegionsType() { return showRegionsType; }
  public boolean getLocalTimeEnable() { return localTime; }
  public void setLocalTimeEnable(boolean flag) { localTime = flag; }
  /** Index of the local time type, 0 or 1. */
  public int getLocalTimeType() { return localTimeType; }
  /** Local time type as TimeConstants identifies it, 1 + getLocalTimeType(). */
  public int getLocalTimeTypeID() { return 1 + localTimeType; }
  public LocalCoordSys getLocalCoordSys() { return localCoordSys; }
  public boolean getCalCylindricEnable() { return calCylindric; }
  public int getConnectionFactor() { return connectionFactor; }
  public boolean getForceMPIValueEnable() { return forceMPIValue; }
  public double getForcedMPI() { return forcedMPI; }
  public double getMaxERegionHeight() { return maxERegionHeight; }
  public boolean getScreenColorsEnable() { return screenColors; }
  public boolean getPresentationQualityEnable() { return presentationQuality; }
  public boolean getShowCrossHairValueLineEnable() { return showCrossHairValueLine; }
  public void setShowCrossHairValueLineEnable(boolean flag) { showCrossHairValueLine = flag; }
  public boolean getStickToExactValuesEnable() { return stickToExactValues; }
  public void setStickToExactValuesEnable(boolean flag) { stickToExactValues = flag; }
  public boolean getShowTitleEnable() { return showTitle; }
  public void setShowTitleEnable(boolean flag) { showTitle = flag; }
  public boolean getShowAppVersionEnable() { return showAppVersion; }
  public void setShowAppVersionEnable(boolean flag) { showAppVersion = flag; }
  public boolean getShowCoordTypeEnable() { return showCoordType; }
  public void setShowCoordTypeEnable(boolean flag) { showCoordType = flag; }
  /**
   * Returns the internal object, so a caller that changes it changes these options directly.
   */
  public MutableString getExportPath() { return exportPath; }
  public void setExportPath(String path) { exportPath.put(path); }
  /**
   * The live tolerance object is returned, not a copy, so any change a caller makes to it is
   * stored with the next put.
   */
  public VelTErr getVelTErr() { return velTErr; }
  public VelSmoothingOptions getSmoothing() { return smoothing; }
  public SavePictureOptions getSavePicture() { return savePicture; }
}
