/*
 * Holds display settings that persist between sessions (divider position, the Doppler gain flag,
 * echo image flags and zoom windows) and moves them to and from an ApplicationProperties under
 * keys made of prefix plus a fixed name. The constructors set the prefix and then fill every field
 * through setDefaults. get overwrites each field by reading its key, passing the field's present
 * value along, and put writes each field back under the same key. set copies all fields including
 * the prefix, and clone is built on it. equals compares the sixteen settings but not the prefix.
 */
package IxreDor.Control;

import General.ApplicationProperties;

/**
 * State of the displays kept between sessions (divider location, echogram and Doppler image
 * settings), saved under keys that start with prefix.
 */
public class GenPersistentStateOptions
{
  private int centralPanelsDividerLocation;
  private boolean dopplerImageShowTrueRxGain;
  private boolean echoImageDBScale;
  private boolean echoImageDrawAllAntennas;
  private int echoImagePolarization;
  private boolean echoImagePrintingColor;
  private int echoImageSpectAmpType;
  private boolean echoImageSpectrogram;
  /**
   * Zoom windows of the echo image, as min/max pairs per unit. The dB and the linear amplitude
   * pairs are separate fields, so both are stored, saved and compared whatever echoImageDBScale
   * holds. Nothing here keeps min below max; the setters store any value.
   */
  private double echoImageZoomMinAmplitude_dB;
  private double echoImageZoomMaxAmplitude_dB;
  private double echoImageZoomMinAmplitude_lin;
  private double echoImageZoomMaxAmplitude_lin;
  private double echoImageZoomMinFreq_kHz;
  private double echoImageZoomMaxFreq_kHz;
  private double echoImageZoomMinRange_km;
  private double echoImageZoomMaxRange_km;

  /**
   * Put in front of each key name as it is, with no separator added. With the empty prefix the
   * keys are the bare names; with "Main." the divider key becomes
   * "Main.CentralPanelsDividerLocation".
   */
  protected String prefix = "";

  /**
   * Uses an empty prefix, so keys are the bare names; clone starts from this constructor.
   */
  public GenPersistentStateOptions()
  {
    this("");
  }

  /**
   * setDefaults runs here so that every field holds a value before get passes it to ap.get.
   */
  public GenPersistentStateOptions(String prefix)
  {
    this.prefix = prefix;
    setDefaults();
  }

  /**
   * Only changes the keys used by later get and put calls. The field values stay as they are, so a
   * following get is what loads the settings stored under the new prefix.
   */
  public void setPrefix(String s)
  {
    prefix = s;
  }

  /**
   * Resets the sixteen settings but leaves the prefix alone. Default zoom windows: 0 to 100 dB, 0
   * to 100000 linear, 1000 to 20000 kHz and 0 to 1000 km.
   */
  public void setDefaults()
  {
    centralPanelsDividerLocation = -1;
    dopplerImageShowTrueRxGain = true;
    echoImageDBScale = true;
    echoImageDrawAllAntennas = false;
    echoImagePolarization = 1;
    echoImagePrintingColor = false;
    echoImageSpectAmpType = 0;
    echoImageSpectrogram = false;
    echoImageZoomMinAmplitude_dB = 0.0;
    echoImageZoomMaxAmplitude_dB = 100.0;
    echoImageZoomMinAmplitude_lin = 0.0;
    echoImageZoomMaxAmplitude_lin = 100000.0;
    echoImageZoomMinFreq_kHz = 1000.0;
    echoImageZoomMaxFreq_kHz = 20000.0;
    echoImageZoomMinRange_km = 0.0;
    echoImageZoomMaxRange_km = 1000.0;
  }

  /**
   * Reads each setting under prefix plus its name, handing ap.get the field's present value as the
   * second argument; after construction that is the setDefaults value. The prefix is read for
   * every key, so it must be final before this call.
   */
  public void get(ApplicationProperties ap)
  {
    centralPanelsDividerLocation = ap.get(prefix + "CentralPanelsDividerLocation", centralPanelsDividerLocation);
    dopplerImageShowTrueRxGain = ap.get(prefix + "DopplerImageShowTrueRxGain", dopplerImageShowTrueRxGain);
    echoImageDBScale = ap.get(prefix + "EchoImageDBScale", echoImageDBScale);
    echoImageDrawAllAntennas = ap.get(prefix + "EchoImageDrawAllAntennas", echoImageDrawAllAntennas);
    echoImagePolarization = ap.get(prefix + "EchoImagePolarization", echoImagePolarization);
    echoImagePrintingColor = ap.get(prefix + "EchoImagePrintingColor", echoImagePrintingColor);
    echoImageSpectAmpType = ap.get(prefix + "EchoImageSpectAmpType", echoImageSpectAmpType);
    echoImageSpectrogram = ap.get(prefix + "EchoImageSpectrogram", echoImageSpectrogram);
    echoImageZoomMinAmplitude_dB = ap.get(prefix + "EchoImageZoomMinAmplitude_dB", echoImageZoomMinAmplitude_dB);
    echoImageZoomMaxAmplitude_dB = ap.get(prefix + "EchoImageZoomMaxAmplitude_dB", echoImageZoomMaxAmplitude_dB);
    echoImageZoomMinAmplitude_lin = ap.get(prefix + "EchoImageZoomMinAmplitude_lin", echoImageZoomMinAmplitude_lin);
    echoImageZoomMaxAmplitude_lin = ap.get(prefix + "EchoImageZoomMaxAmplitude_lin", echoImageZoomMaxAmplitude_lin);
    echoImageZoomMinFreq_kHz = ap.get(prefix + "EchoImageZoomMinFreq_kHz", echoImageZoomMinFreq_kHz);
    echoImageZoomMaxFreq_kHz = ap.get(prefix + "EchoImageZoomMaxFreq_kHz", echoImageZoomMaxFreq_kHz);
    echoImageZoomMinRange_km = ap.get(prefix + "EchoImageZoomMinRange_km", echoImageZoomMinRange_km);
    echoImageZoomMaxRange_km = ap.get(prefix + "EchoImageZoomMaxRange_km", echoImageZoomMaxRange_km);
  }

  /**
   * Uses exactly the same key strings as get, so get, put, set and equals must all be changed
   * together when a setting is added or renamed.
   */
  public void put(ApplicationProperties ap)
  {
    ap.put(prefix + "CentralPanelsDividerLocation", centralPanelsDividerLocation);
    ap.put(prefix + "DopplerImageShowTrueRxGain", dopplerImageShowTrueRxGain);
    ap.put(prefix + "EchoImageDBScale", echoImageDBScale);
    ap.put(prefix + "EchoImageDrawAllAntennas", echoImageDrawAllAntennas);
    ap.put(prefix + "EchoImagePolarization", echoImagePolarization);
    ap.put(prefix + "EchoImagePrintingColor", echoImagePrintingColor);
    ap.put(prefix + "EchoImageSpectAmpType", echoImageSpectAmpType);
    ap.put(prefix + "EchoImageSpectrogram", echoImageSpectrogram);
    ap.put(prefix + "EchoImageZoomMinAmplitude_dB", echoImageZoomMinAmplitude_dB);
    ap.put(prefix + "EchoImageZoomMaxAmplitude_dB", echoImageZoomMaxAmplitude_dB);
    ap.put(prefix + "EchoImageZoomMinAmplitude_lin", echoImageZoomMinAmplitude_lin);
    ap.put(prefix + "EchoImageZoomMaxAmplitude_lin", echoImageZoomMaxAmplitude_lin);
    ap.put(prefix + "EchoImageZoomMinFreq_kHz", echoImageZoomMinFreq_kHz);
    ap.put(prefix + "EchoImageZoomMaxFreq_kHz", echoImageZoomMaxFreq_kHz);
    ap.put(prefix + "EchoImageZoomMinRange_km", echoImageZoomMinRange_km);
    ap.put(prefix + "EchoImageZoomMaxRange_km", echoImageZoomMaxRange_km);
  }

  /**
   * Copies the prefix as well as the settings, so afterwards this object saves and loads under o's
   * keys.
   */
  public void set(GenPersistentStateOptions o)
  {
    prefix = o.prefix;
    centralPanelsDividerLocation = o.centralPanelsDividerLocation;
    dopplerImageShowTrueRxGain = o.dopplerImageShowTrueRxGain;
    echoImageDBScale = o.echoImageDBScale;
    echoImageDrawAllAntennas = o.echoImageDrawAllAntennas;
    echoImagePolarization = o.echoImagePolarization;
    echoImagePrintingColor = o.echoImagePrintingColor;
    echoImageSpectAmpType = o.echoImageSpectAmpType;
    echoImageSpectrogram = o.echoImageSpectrogram;
    echoImageZoomMinAmplitude_dB = o.echoImageZoomMinAmplitude_dB;
    echoImageZoomMaxAmplitude_dB = o.echoImageZoomMaxAmplitude_dB;
    echoImageZoomMinAmplitude_lin = o.echoImageZoomMinAmplitude_lin;
    echoImageZoomMaxAmplitude_lin = o.echoImageZoomMaxAmplitude_lin;
    echoImageZoomMinFreq_kHz = o.echoImageZoomMinFreq_kHz;
    echoImageZoomMaxFreq_kHz = o.echoImageZoomMaxFreq_kHz;
    echoImageZoomMinRange_km = o.echoImageZoomMinRange_km;
    echoImageZoomMaxRange_km = o.echoImageZoomMaxRange_km;
  }

  /**
   * Starts from a no-arg instance and lets set overwrite its defaults and empty prefix, so the
   * copy has the same prefix and is equal to this object.
   */
  public Object clone()
  {
    GenPersistentStateOptions o = new GenPersistentStateOptions();
    o.set(this);
    return o;
  }

  public boolean equals(Object obj)
  {
    // Compares every setting with ==, doubles included, and ignores the prefix, so two objects
    // that save under different keys are equal when their values match.
    if ((obj == null) || !(obj instanceof GenPersistentStateOptions))
      return false;
    GenPersistentStateOptions o = (GenPersistentStateOptions)obj;
    return (centralPanelsDividerLocation == o.centralPanelsDividerLocation) &&
           (dopplerImageShowTrueRxGain == o.dopplerImageShowTrueRxGain) &&
           (echoImageDBScale == o.echoImageDBScale) &&
           (echoImageDrawAllAntennas == o.echoImageDrawAllAntennas) &&
           (echoImagePolarization == o.echoImagePolarization) &&
           (echoImagePrintingColor == o.echoImagePrintingColor) &&
           (echoImageSpectAmpType == o.echoImageSpectAmpType) &&
           (echoImageSpectrogram == o.echoImageSpectrogram) &&
           (echoImageZoomMinAmplitude_dB == o.echoImageZoomMinAmplitude_dB) &&
           (echoImageZoomMaxAmplitude_dB == o.echoImageZoomMaxAmplitude_dB) &&
           (echoImageZoomMinAmplitude_lin == o.echoImageZoomMinAmplitude_lin) &&
           (echoImageZoomMaxAmplitude_lin == o.echoImageZoomMaxAmplitude_lin) &&
           (echoImageZoomMinFreq_kHz == o.echoImageZoomMinFreq_kHz) &&
           (echoImageZoomMaxFreq_kHz == o.echoImageZoomMaxFreq_kHz) &&
           (echoImageZoomMinRange_km == o.echoImageZoomMinRange_km) &&
           (echoImageZoomMaxRange_km == o.echoImageZoomMaxRange_km);
  }

  public int getCentralPanelsDividerLocation()
  {
    return centralPanelsDividerLocation;
  }

  /**
   * The Integer is unboxed into the int field, so passing null throws NullPointerException.
   */
  public void setCentralPanelsDividerLocation(Integer value)
  {
    centralPanelsDividerLocation = value;
  }

  public boolean getDopplerImageShowTrueRxGainEnabled()
  {
    return dopplerImageShowTrueRxGain;
  }

  public void setDopplerImageShowTrueRxGainEnabled(boolean value)
  {
    dopplerImageShowTrueRxGain = value;
  }

  public boolean getEchoImageDBScaleEnabled()
  {
    return echoImageDBScale;
  }

  public void setEchoImageDBScaleEnabled(boolean value)
  {
    echoImageDBScale = value;
  }

  public boolean getEchoImageDrawAllAntennasEnabled()
  {
    return echoImageDrawAllAntennas;
  }

  public void setEchoImageDrawAllAntennasEnabled(boolean value)
  {
    echoImageDrawAllAntennas = value;
  }

  public int getEchoImagePolarization()
  {
    return echoImagePolarization;
  }

  public void setEchoImagePolarization(int value)
  {
    echoImagePolarization = value;
  }

  public boolean getEchoImagePrintingColorEnabled()
  {
    return echoImagePrintingColor;
  }

  public void setEchoImagePrintingColorEnabled(boolean value)
  {
    echoImagePrintingColor = value;
  }

  public int getEchoImageSpectAmpType()
  {
    return echoImageSpectAmpType;
  }

  public void setEchoImageSpectAmpType(int value)
  {
    echoImageSpectAmpType = value;
  }

  public boolean getEchoImageSpectrogramEnabled()
  {
    return echoImageSpectrogram;
  }

  public void setEchoImageSpectrogramEnabled(boolean value)
  {
    echoImageSpectrogram = value;
  }

  public double getEchoImageZoomMinAmplitude_dB()
  {
    return echoImageZoomMinAmplitude_dB;
  }

  public void setEchoImageZoomMinAmplitude_dB(double value)
  {
    echoImageZoomMinAmplitude_dB = value;
  }

  public double getEchoImageZoomMaxAmplitude_dB()
  {
    return echoImageZoomMaxAmplitude_dB;
  }

  public void setEchoImageZoomMaxAmplitude_dB(double value)
  {
    echoImageZoomMaxAmplitude_dB = value;
  }

  public double getEchoImageZoomMinAmplitude_lin()
  {
    return echoImageZoomMinAmplitude_lin;
  }

  public void setEchoImageZoomMinAmplitude_lin(double value)
  {
    echoImageZoomMinAmplitude_lin = value;
  }

  public double getEchoImageZoomMaxAmplitude_lin()
  {
    return echoImageZoomMaxAmplitude_lin;
  }

  public void setEchoImageZoomMaxAmplitude_lin(double value)
  {
    echoImageZoomMaxAmplitude_lin = value;
  }

  public double getEchoImageZoomMinFreq_kHz()
  {
    return echoImageZoomMinFreq_kHz;
  }

  public void setEchoImageZoomMinFreq_kHz(double value)
  {
    echoImageZoomMinFreq_kHz = value;
  }

  public double getEchoImageZoomMaxFreq_kHz()
  {
    return echoImageZoomMaxFreq_kHz;
  }

  public void setEchoImageZoomMaxFreq_kHz(double value)
  {
    echoImageZoomMaxFreq_kHz = value;
  }

  public double getEchoImageZoomMinRange_km()
  {
    return echoImageZoomMinRange_km;
  }

  public void setEchoImageZoomMinRange_km(double value)
  {
    echoImageZoomMinRange_km = value;
  }

  public double getEchoImageZoomMaxRange_km()
  {
    return echoImageZoomMaxRange_km;
  }

  public void setEchoImageZoomMaxRange_km(double value)
  {
    echoImageZoomMaxRange_km = value;
  }
}
