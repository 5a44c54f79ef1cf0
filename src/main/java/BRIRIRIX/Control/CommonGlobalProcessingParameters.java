package BRIRIRIX.Control;

import General.ApplicationProperties;
import General.FC;

import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;

/**
 * Class of general case global processing parameters.
 */
public class CommonGlobalProcessingParameters extends GenGlobalProcessingParameters {

  /// zenith angle
  public static final String ZENITH_ANGLE_DEG = "ZenithAngleDeg";
  /// maximum zenith angle
  public static final String MAX_ZENITH_ANGLE_DEG = "MaxZenithAngleDeg";
  /// whether to run multi-beam analysis
  public static final String USE_MULTIBEAM_ANALYSIS = "UseMultibeamAnalysis";
  /// whether to average amplitude/intensity on antennas in simple mode
  public static final String SIMPLE_ANTENNA_AVERAGE_AMPLITUDE = "SimpleAntennaAverageAmplitude";
  /// desPiker min peak threshold above noise floor
  public static final String DESPIKER_MIN_PEAK_THRESHOLD_DB = "DeSpikerMinPeakThreshold_dB";
  /// desPiker max drop threshold
  public static final String DESPIKER_MAX_DROP_THRESHOLD_DB = "DeSpikerMaxDropThreshold_dB";
  /// desPiker max spike length
  public static final String DESPIKER_MAX_SPIKE_LENGTH_US = "DeSpikerMaxSpikeLength_us";

  // initializing properties description table
  static {
    // Registers each property key with the integer the base class's add() takes alongside it.
    add(ZENITH_ANGLE_DEG, 5);
    add(MAX_ZENITH_ANGLE_DEG, 5);
    add(USE_MULTIBEAM_ANALYSIS, 5);
    add(SIMPLE_ANTENNA_AVERAGE_AMPLITUDE, 5);
    add(DESPIKER_MIN_PEAK_THRESHOLD_DB, 10);
    add(DESPIKER_MAX_DROP_THRESHOLD_DB, 10);
    add(DESPIKER_MAX_SPIKE_LENGTH_US, 10);
  }

  /// zenith angle
  private int zenithAngle_deg;
  /// maximum zenith angle
  private int maxZenithAngle_deg;
  /// whether to run multi-beam analysis
  private boolean useMultibeamAnalysis;
  private boolean simpleAntennaAverageAmplitude;
  private double minPeakThreshold_dB;
  private double maxDropThreshold_dB;
  /// maximum spike length in microseconds
  private int maxSpikeLength_us;

  /**
   * Creates object holding global processing parameters.
   */
  public CommonGlobalProcessingParameters() {
    // nothing to do
  }

  /**
   * Creates object holding global processing parameters.
   */
  public CommonGlobalProcessingParameters(String pref) {
    super(pref);
  }

  /**
   * Sets default values
   */
  protected void setDefaults() {
    super.setDefaults();
    
    zenithAngle_deg = 15;
    maxZenithAngle_deg = 90;
    // Multi-beam analysis defaults to on unless the control parameters report a project.
    useMultibeamAnalysis = !Const.getCP().isProject();
    simpleAntennaAverageAmplitude = true;
    minPeakThreshold_dB = 14.0;
    maxDropThreshold_dB = 8.0;
    maxSpikeLength_us = 530;
  }

  /**
   * Gets parameters from the application properties.
   * @param properties the application properties
   */
  public void get(ApplicationProperties properties) {
    super.get(properties);
    
    // Each value read falls back to its current value, so keys absent from the properties keep
    // defaults or earlier settings.
    zenithAngle_deg         = properties.get(pref + ZENITH_ANGLE_DEG, zenithAngle_deg);
    maxZenithAngle_deg      = properties.get(pref + MAX_ZENITH_ANGLE_DEG, maxZenithAngle_deg);
    useMultibeamAnalysis    = properties.get(pref + USE_MULTIBEAM_ANALYSIS, useMultibeamAnalysis);
    simpleAntennaAverageAmplitude = properties.get(pref + SIMPLE_ANTENNA_AVERAGE_AMPLITUDE,
                                                   simpleAntennaAverageAmplitude);
    minPeakThreshold_dB = properties.get(pref + DESPIKER_MIN_PEAK_THRESHOLD_DB, minPeakThreshold_dB);
    maxDropThreshold_dB = properties.get(pref + DESPIKER_MAX_DROP_THRESHOLD_DB, maxDropThreshold_dB);
    maxSpikeLength_us   = properties.get(pref + DESPIKER_MAX_SPIKE_LENGTH_US, maxSpikeLength_us);
  }

  /**
   * Puts parameters to the application properties.
   * @param properties the application properties
   */
  public void put(ApplicationProperties properties) {
    super.put(properties);
    
    // Keys are prefixed with pref exactly as in get(), so a put followed by a get with the same
    // prefix returns the same values.
    properties.put(pref + ZENITH_ANGLE_DEG, zenithAngle_deg);
    properties.put(pref + MAX_ZENITH_ANGLE_DEG, maxZenithAngle_deg);
    properties.put(pref + USE_MULTIBEAM_ANALYSIS, useMultibeamAnalysis);
    properties.put(pref + SIMPLE_ANTENNA_AVERAGE_AMPLITUDE, simpleAntennaAverageAmplitude);
    properties.put(pref + DESPIKER_MIN_PEAK_THRESHOLD_DB, minPeakThreshold_dB);
    properties.put(pref + DESPIKER_MAX_DROP_THRESHOLD_DB, maxDropThreshold_dB);
    properties.put(pref + DESPIKER_MAX_SPIKE_LENGTH_US, maxSpikeLength_us);
  }

  /**
   * Set parameters from given parameters.
   * @param parameters parameters to be set
   */
  public void set(CommonGlobalProcessingParameters parameters) {
    super.set(parameters);

    // Every field added here must also be copied here, compared in equals() and handled in
    // get()/put(), or clones and comparisons will differ.
    zenithAngle_deg = parameters.zenithAngle_deg;
    maxZenithAngle_deg = parameters.maxZenithAngle_deg;
    useMultibeamAnalysis= parameters.useMultibeamAnalysis;
    simpleAntennaAverageAmplitude = parameters.simpleAntennaAverageAmplitude;
    minPeakThreshold_dB = parameters.minPeakThreshold_dB;
    maxDropThreshold_dB = parameters.maxDropThreshold_dB;
    maxSpikeLength_us = parameters.maxSpikeLength_us;
  }

  /**
   * Returns a copy of these parameters.
   * @return copy of these parameters
   */
  public Object clone() {
    // The copy is made through the no-argument constructor and then set(), so it does not take
    // over this object's pref.
    CommonGlobalProcessingParameters parameters = new CommonGlobalProcessingParameters();
    parameters.set(this);
    return parameters;
  }

  /**
   * Returns true if parameters are equal to the parameters of the given object.
   * @param obj object to be compared to
   */
  public boolean equals(Object obj) {
    boolean result = false;
    // Subclass instances pass this check, so comparison covers only the fields known to this class
    // and its parent.
    if (obj != null && obj instanceof CommonGlobalProcessingParameters) {
      CommonGlobalProcessingParameters parameters = (CommonGlobalProcessingParameters)obj;
      result = super.equals(parameters) &&
          zenithAngle_deg == parameters.zenithAngle_deg &&
          maxZenithAngle_deg == parameters.maxZenithAngle_deg &&
          useMultibeamAnalysis == parameters.useMultibeamAnalysis &&
          simpleAntennaAverageAmplitude == parameters.simpleAntennaAverageAmplitude &&
          minPeakThreshold_dB == parameters.minPeakThreshold_dB &&
          maxDropThreshold_dB == parameters.maxDropThreshold_dB &&
          maxSpikeLength_us == parameters.maxSpikeLength_us;
    }
    return result;
  }

  /**
   * Gets two-dimensional array of parameters and their values, both as strings.
   * @return array of parameters
   */
  public String[][] getParameters() {
    String[][] superParams = super.getParameters();
    
    // Thresholds are shown with one decimal, e.g. 14.0; the display can hide smaller differences
    // that equals() still detects.
    String strMinPeakThreshold_dB = FC.doubleToString(minPeakThreshold_dB, 1);
    String strMaxDropThreshold_dB = FC.doubleToString(maxDropThreshold_dB, 1);
    
    String[][] thisParams = {
        {"MinPeakThreshold_dB", strMinPeakThreshold_dB},
        {"MaxDropThreshold_dB", strMaxDropThreshold_dB},
        {"MaxSpikeLength_us", "" + maxSpikeLength_us},
        {"ZenithAngleDeg", "" + zenithAngle_deg},
        {"MaxZenithAngleDeg", "" + maxZenithAngle_deg},
        {"UseMultibeamAnalysis", "" + useMultibeamAnalysis},
        {"SimpleAntennaAverageAmplitude", "" + simpleAntennaAverageAmplitude},
    };
    
    // The parent's parameters come first, followed by this class's parameters in the order listed
    // above.
    String[][] params = new String[superParams.length + thisParams.length][];
    System.arraycopy(superParams, 0, params, 0, superParams.length);
    System.arraycopy(thisParams, 0, params, superParams.length, thisParams.length);
    
    return params;
  }

  /**
   * Returns zenith angle.
   * @return zenith angle
   */
  public int getZenithAngle_deg() {
    return zenithAngle_deg;
  }

  /**
   * Sets zenith angle.
   * @param value_deg zenith angle to be set in degrees
   */
  public void setZenithAngle_deg(int value_deg) {
    zenithAngle_deg = value_deg;
  }

  /**
   * Returns maximum zenith angle.
   * @return maximum zenith angle
   */
  public int getMaxZenithAngle_deg() {
    return maxZenithAngle_deg;
  }

  /**
   * Sets maximum zenith angle.
   * @param value_deg maximum zenith angle to be set in degrees
   */
  public void setMaxZenithAngle_deg(int value_deg) {
    maxZenithAngle_deg = value_deg;
  }

  /**
   * Returns true if to use multibeam analysis.
   * @return true if to run multibeam analysis
   */
  public boolean getUseMultibeamAnalysisEnabled() {
    return useMultibeamAnalysis;
  }

  /**
   * Sets whether to use multibeam analysis.
   * @param value whether to use multibeam analysis
   */
  public void setUseMultibeamAnalysisEnabled(boolean value) {
    useMultibeamAnalysis = value;
  }

  /**
   * Returns true if to average amplitude/intensity on antennas in simple mode.
   * @return true if to average amplitude/intensity on antennas in simple mode
   */
  public boolean getSimpleAntennaAverageAmplitudeEnabled() {
    return simpleAntennaAverageAmplitude;
  }

  /**
   * Sets whether to average amplitude/intensity on antennas in simple mode.
   * @param value whether to average amplitude/intensity on antennas in simple mode
   */
  public void setSimpleAntennaAverageAmplitudeEnabled(boolean value) {
    simpleAntennaAverageAmplitude = value;
  }

  /**
   * Returns min peak threshold above noise floor.
   * @return min peak threshold above noise floor
   */
  public double getMinPeakThreshold_dB() {
    return minPeakThreshold_dB;
  }

  /**
   * Sets min peak threshold above noise floor.
   * @param value min peak threshold above noise floor
   */
  public void setMinPeakThreshold_dB(double value) {
    minPeakThreshold_dB = value;
  }

  /**
   * Returns max drop threshold.
   * @return max drop threshold
   */
  public double getMaxDropThreshold_dB() {
    return maxDropThreshold_dB;
  }

  /**
   * Sets max drop threshold.
   * @param value max drop threshold
   */
  public void setMaxDropThreshold_dB(double value) {
    maxDropThreshold_dB = value;
  }

  /**
   * Returns maximum spike length.
   * @return maximum spike length
   */
  public int getMaxSpikeLength_us() {
    return maxSpikeLength_us;
  }

  /**
   * Sets maximum spike length.
   * @param value maximum spike length
   */
  public void setMaxSpikeLength_us(int value) {
    maxSpikeLength_us = value;
  }
}
