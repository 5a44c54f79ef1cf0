/*
 * Holds the online global processing parameters on top of the common ones: fourteen fields for
 * delays, tracker switch, OCO DAC bytes, card revisions, transmitter and polarization switches,
 * and CEQ history. setDefaults fills them, get and put move them to and from ApplicationProperties
 * under keys prefixed with pref, and set and clone copy them. getDESCParameters bundles every
 * field except the CEQ switch, together with the common RFIM iteration limit, into a new
 * GlobalDESCProcessingParameters. equals and isTheSameHardware build on that bundle and on the
 * card revisions, and reflectDESCConfig returns a copy with the revisions that DESC reports.
 */
package BRIRIRIX.Control;

import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DESCConfigConst;

import General.ApplicationProperties;

import java.util.Arrays;

/**
 * Global processing parameters of the online instrument: the common ones plus the DESC
 * settings and hardware revisions sent to the instrument, and the CEQ history switch.
 */
public class GlobalProcessingParameters extends CommonGlobalProcessingParameters {

  /**
   * Property key suffixes; get and put prepend pref to each, and getParameters uses the bare names
   * as row labels.
   */
  public static final String DELAY_FOR_0 = "DelayFor0";
  public static final String DELAY_FOR_80 = "DelayFor80";
  public static final String TRACKER_SWITCH = "TrackerSwitch";
  public static final String COM_BYTE_OCO_DAC_1 = "ComByteOCODAC1";
  public static final String DAT_BYTE_OCO_DAC_1 = "DatByteOCODAC1";
  public static final String COM_BYTE_OCO_DAC_2 = "ComByteOCODAC2";
  public static final String DAT_BYTE_OCO_DAC_2 = "DatByteOCODAC2";
  public static final String PREPROC_VERSION = "PreprocVersion";
  public static final String ANT_SWITCH_REVISION = "AntSwitchRevision";
  public static final String TX_REVISION = "TxRevision";
  public static final String TX_EQUATORIAL_MODE = "TxEquatorialMode";
  public static final String REVERSE_TX_POLARIZATION = "ReverseTxPolarization";
  public static final String REVERSE_RX_POLARIZATION = "ReverseRxPolarization";
  public static final String KEEP_HISTORY_OF_CEQ_FILES = "KeepHistoryOfCEQFiles";

  /**
   * Plain values with no range checks; only setDefaults, get, set and the setters change them.
   */
  private int delayFor0;
  private int delayFor80;
  private boolean trackerSwitchEnabled;
  private int comByteOCODAC1;
  private int datByteOCODAC1;
  private int comByteOCODAC2;
  private int datByteOCODAC2;
  private int preprocVersion;
  private int antSwitchRevision;
  private int txRevision;
  private boolean txEquatorialMode;
  private boolean reverseTxPolarization;
  private boolean reverseRxPolarization;
  private boolean keepHistoryOfCEQFiles;

  public GlobalProcessingParameters() {
  }

  /**
   * The common defaults are set first, then each DESC setting takes its default constant from
   * GlobalDESCProcessingParameters and each switch starts off.
   */
  protected void setDefaults() {
    super.setDefaults();
    delayFor0 = GlobalDESCProcessingParameters.DEFAULT_DELAY_FOR_0;
    delayFor80 = GlobalDESCProcessingParameters.DEFAULT_DELAY_FOR_80;
    trackerSwitchEnabled = GlobalDESCProcessingParameters.DEFAULT_TRACKER_SWITCH_ENABLED;
    comByteOCODAC1 = GlobalDESCProcessingParameters.DEFAULT_COM_BYTE_OCO_DAC_1;
    datByteOCODAC1 = GlobalDESCProcessingParameters.DEFAULT_DAT_BYTE_OCO_DAC_1;
    comByteOCODAC2 = GlobalDESCProcessingParameters.DEFAULT_COM_BYTE_OCO_DAC_2;
    datByteOCODAC2 = GlobalDESCProcessingParameters.DEFAULT_DAT_BYTE_OCO_DAC_2;
    // the first known revision of each card
    preprocVersion = DESCConfigConst.PREPROCESSOR.vCodes[0];
    antSwitchRevision = DESCConfigConst.ANTENNA_SWITCH.vCodes[0];
    txRevision = DESCConfigConst.TRANSMITTER.vCodes[0];
    txEquatorialMode = false;
    reverseTxPolarization = false;
    reverseRxPolarization = false;
    keepHistoryOfCEQFiles = false;
  }

  /**
   * Each field passes its current value as the fallback to properties.get, so the value before the
   * call (a default or an earlier load) is what the field holds if the key yields it back; the
   * common parameters are read first.
   */
  public void get(ApplicationProperties properties) {
    super.get(properties);
    delayFor0 = properties.get(pref + DELAY_FOR_0, delayFor0);
    delayFor80 = properties.get(pref + DELAY_FOR_80, delayFor80);
    trackerSwitchEnabled = properties.get(pref + TRACKER_SWITCH, trackerSwitchEnabled);
    comByteOCODAC1 = properties.get(pref + COM_BYTE_OCO_DAC_1, comByteOCODAC1);
    datByteOCODAC1 = properties.get(pref + DAT_BYTE_OCO_DAC_1, datByteOCODAC1);
    comByteOCODAC2 = properties.get(pref + COM_BYTE_OCO_DAC_2, comByteOCODAC2);
    datByteOCODAC2 = properties.get(pref + DAT_BYTE_OCO_DAC_2, datByteOCODAC2);
    preprocVersion = properties.get(pref + PREPROC_VERSION, preprocVersion);
    antSwitchRevision = properties.get(pref + ANT_SWITCH_REVISION, antSwitchRevision);
    txRevision = properties.get(pref + TX_REVISION, txRevision);
    txEquatorialMode = properties.get(pref + TX_EQUATORIAL_MODE, txEquatorialMode);
    reverseTxPolarization = properties.get(pref + REVERSE_TX_POLARIZATION, reverseTxPolarization);
    reverseRxPolarization = properties.get(pref + REVERSE_RX_POLARIZATION, reverseRxPolarization);
    keepHistoryOfCEQFiles = properties.get(pref + KEEP_HISTORY_OF_CEQ_FILES, keepHistoryOfCEQFiles);
  }

  /**
   * Writes every field, the OCO DAC bytes included, under the same keys get reads, so a put
   * followed by a get on the same properties restores them.
   */
  public void put(ApplicationProperties properties) {
    super.put(properties);
    properties.put(pref + DELAY_FOR_0, delayFor0);
    properties.put(pref + DELAY_FOR_80, delayFor80);
    properties.put(pref + TRACKER_SWITCH, trackerSwitchEnabled);
    properties.put(pref + COM_BYTE_OCO_DAC_1, comByteOCODAC1);
    properties.put(pref + DAT_BYTE_OCO_DAC_1, datByteOCODAC1);
    properties.put(pref + COM_BYTE_OCO_DAC_2, comByteOCODAC2);
    properties.put(pref + DAT_BYTE_OCO_DAC_2, datByteOCODAC2);
    properties.put(pref + PREPROC_VERSION, preprocVersion);
    properties.put(pref + ANT_SWITCH_REVISION, antSwitchRevision);
    properties.put(pref + TX_REVISION, txRevision);
    properties.put(pref + TX_EQUATORIAL_MODE, txEquatorialMode);
    properties.put(pref + REVERSE_TX_POLARIZATION, reverseTxPolarization);
    properties.put(pref + REVERSE_RX_POLARIZATION, reverseRxPolarization);
    properties.put(pref + KEEP_HISTORY_OF_CEQ_FILES, keepHistoryOfCEQFiles);
  }

  /**
   * Copies the common part through super.set and then every field of this class; parameters must
   * not be null.
   */
  public void set(GlobalProcessingParameters parameters) {
    super.set(parameters);
    delayFor0 = parameters.delayFor0;
    delayFor80 = parameters.delayFor80;
    trackerSwitchEnabled = parameters.trackerSwitchEnabled;
    comByteOCODAC1 = parameters.comByteOCODAC1;
    datByteOCODAC1 = parameters.datByteOCODAC1;
    comByteOCODAC2 = parameters.comByteOCODAC2;
    datByteOCODAC2 = parameters.datByteOCODAC2;
    preprocVersion = parameters.preprocVersion;
    antSwitchRevision = parameters.antSwitchRevision;
    txRevision = parameters.txRevision;
    txEquatorialMode = parameters.txEquatorialMode;
    reverseTxPolarization = parameters.reverseTxPolarization;
    reverseRxPolarization = parameters.reverseRxPolarization;
    keepHistoryOfCEQFiles = parameters.keepHistoryOfCEQFiles;
  }

  /**
   * Builds the copy with the constructor and set instead of Object.clone, so the copy holds the
   * same field values and no CloneNotSupportedException can arise.
   */
  public Object clone() {
    GlobalProcessingParameters parameters = new GlobalProcessingParameters();
    parameters.set(this);
    return parameters;
  }

  /**
   * Apart from the common part and the CEQ switch, fields are compared only through the
   * GlobalDESCProcessingParameters built from each side, so its equals decides which of them
   * count.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof GlobalProcessingParameters) || !super.equals(obj))
      return false;
    GlobalProcessingParameters parameters = (GlobalProcessingParameters)obj;
    return getDESCParameters().equals(parameters.getDESCParameters()) &&
        keepHistoryOfCEQFiles == parameters.keepHistoryOfCEQFiles;
  }

  /**
   * Whether both parameter sets describe the same hardware: the same card revisions and the
   * same antennas in order.
   */
  public boolean isTheSameHardware(GlobalProcessingParameters parameters) {
    // Delays, OCO bytes, switches and polarization are ignored here; Arrays.equals compares the
    // antenna go statuses element by element in order, so the same antennas in another order count
    // as different hardware.
    return preprocVersion == parameters.preprocVersion &&
        antSwitchRevision == parameters.antSwitchRevision &&
        txRevision == parameters.txRevision &&
        Arrays.equals(getAntennasGoStatus(), parameters.getAntennasGoStatus());
  }

  /**
   * Rows are {name, value} pairs; the OCO DAC bytes are written by put but have no row here.
   */
  public String[][] getParameters() {
    String[][] superParams = super.getParameters();
    String[][] thisParams = {
        {DELAY_FOR_0, "" + delayFor0},
        {DELAY_FOR_80, "" + delayFor80},
        {TRACKER_SWITCH, "" + trackerSwitchEnabled},
        {PREPROC_VERSION, "" + preprocVersion},
        {ANT_SWITCH_REVISION, "" + antSwitchRevision},
        {TX_REVISION, "" + txRevision},
        {TX_EQUATORIAL_MODE, "" + txEquatorialMode},
        {REVERSE_TX_POLARIZATION, "" + reverseTxPolarization},
        {REVERSE_RX_POLARIZATION, "" + reverseRxPolarization},
        {KEEP_HISTORY_OF_CEQ_FILES, "" + keepHistoryOfCEQFiles},
    };
    // The common rows come first and these follow: with 5 common rows the result has 15, and
    // DelayFor0 sits at index 5.
    String[][] params = new String[superParams.length + thisParams.length][];
    System.arraycopy(superParams, 0, params, 0, superParams.length);
    System.arraycopy(thisParams, 0, params, superParams.length, thisParams.length);
    return params;
  }

  /**
   * Returns a copy of these parameters with the card revisions that DESC reports in its
   * configuration; revisions of cards that are not present are kept.
   */
  public GlobalProcessingParameters reflectDESCConfig(DESCConfig descConfig) {
    // Works on a clone so this object is left unchanged; each revision is replaced only when DESC
    // reports its card present. For example, a present preprocessor with version 3 and absent
    // antenna switch and transmitter give preprocVersion 3 and the old two other revisions.
    GlobalProcessingParameters parameters = (GlobalProcessingParameters)clone();
    if (descConfig.isCardPresent(DESCConfigConst.PREPROCESSOR_MNEM))
      parameters.preprocVersion = descConfig.getCardVersion(DESCConfigConst.PREPROCESSOR_MNEM);
    if (descConfig.isCardPresent(DESCConfigConst.ANTENNA_SWITCH_MNEM))
      parameters.antSwitchRevision = descConfig.getCardVersion(DESCConfigConst.ANTENNA_SWITCH_MNEM);
    if (descConfig.isCardPresent(DESCConfigConst.TRANSMITTER_MNEM))
      parameters.txRevision = descConfig.getCardVersion(DESCConfigConst.TRANSMITTER_MNEM);
    return parameters;
  }

  /**
   * The settings sent to DESC in the GLOBAL_PARAM packet.
   */
  public GlobalDESCProcessingParameters getDESCParameters() {
    // A new object per call built from the current values, so later setter calls do not change an
    // object already returned; the RFIM iteration limit comes from the common parameters.
    return new GlobalDESCProcessingParameters(delayFor0, delayFor80, trackerSwitchEnabled,
        comByteOCODAC1, datByteOCODAC1, comByteOCODAC2, datByteOCODAC2,
        preprocVersion, antSwitchRevision, txRevision, txEquatorialMode,
        reverseTxPolarization, reverseRxPolarization, getMaxNumberOfRFIMIterations());
  }

  /**
   * Plain accessors with no validation; every field set here is read by getDESCParameters, and all
   * but the CEQ switch go into the bundle that equals compares.
   */
  public int getDelayFor0() { return delayFor0; }
  public void setDelayFor0(int value) { delayFor0 = value; }
  public int getDelayFor80() { return delayFor80; }
  public void setDelayFor80(int value) { delayFor80 = value; }
  public boolean getTrackerSwitchEnabled() { return trackerSwitchEnabled; }
  public void setTrackerSwitchEnabled(boolean value) { trackerSwitchEnabled = value; }
  public int getComByteOCODAC1() { return comByteOCODAC1; }
  public void setComByteOCODAC1(int value) { comByteOCODAC1 = value; }
  public int getDatByteOCODAC1() { return datByteOCODAC1; }
  public void setDatByteOCODAC1(int value) { datByteOCODAC1 = value; }
  public int getComByteOCODAC2() { return comByteOCODAC2; }
  public void setComByteOCODAC2(int value) { comByteOCODAC2 = value; }
  public int getDatByteOCODAC2() { return datByteOCODAC2; }
  public void setDatByteOCODAC2(int value) { datByteOCODAC2 = value; }
  public int getPreprocVersion() { return preprocVersion; }
  public void setPreprocVersion(int value) { preprocVersion = value; }
  public int getAntSwitchRevision() { return antSwitchRevision; }
  public void setAntSwitchRevision(int value) { antSwitchRevision = value; }
  public int getTxRevision() { return txRevision; }
  public void setTxRevision(int value) { txRevision = value; }
  public boolean getTxEquatorialModeEnabled() { return txEquatorialMode; }
  public void setTxEquatorialModeEnabled(boolean value) { txEquatorialMode = value; }
  public boolean getReverseTxPolarizationEnabled() { return reverseTxPolarization; }
  public void setReverseTxPolarizationEnabled(boolean value) { reverseTxPolarization = value; }
  public boolean getReverseRxPolarizationEnabled() { return reverseRxPolarization; }
  public void setReverseRxPolarizationEnabled(boolean value) { reverseRxPolarization = value; }
  public boolean getKeepHistoryOfCEQFilesEnabled() { return keepHistoryOfCEQFiles; }
  public void setKeepHistoryOfCEQFilesEnabled(boolean value) { keepHistoryOfCEQFiles = value; }
}
