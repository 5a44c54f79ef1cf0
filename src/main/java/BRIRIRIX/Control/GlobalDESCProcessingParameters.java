/*
 * Holds DESC processing settings: two delays, a tracker switch flag, command and data bytes for
 * two OCO DACs, preprocessor, antenna switch and transmitter revisions, transmitter mode and
 * polarization flags, and an RFIM iteration limit. Values enter only through the constructor or
 * through set, which copies every field from another instance. clone and equals cover the same
 * fourteen fields. Static helpers look up antenna switch and transmitter revision codes in the
 * vCodes tables of DESCConfigConst and return the table index, or -1 when the code is absent.
 */
package BRIRIRIX.Control;

import BRIRIRIX.Data.HkData.DESCConfigConst;

public class GlobalDESCProcessingParameters {

  /**
   * These defaults are only published constants: the constructor and set never apply them, so
   * every value must be passed in explicitly.
   */
  public static final int DEFAULT_DELAY_FOR_0    =  20;
  public static final int DEFAULT_DELAY_FOR_80   = 100;
  public static final boolean DEFAULT_TRACKER_SWITCH_ENABLED = true;
  /**
   * The transmitter mode values are bit masks, with 1 for equatorial mode and 2 for reversed
   * polarization. The four public modes are therefore 0 (normal), 2 (normal, reversed), 1
   * (equatorial) and 3 (1 | 2, equatorial, reversed).
   */
  private static final int TX_MASK_EQUATORIAL_MODE = 1;
  private static final int TX_MASK_REVERSE_POL = 2;
  public static final int TX_NORMAL_MODE = 0;
  public static final int TX_NORMAL_MODE_REVERSE_POL = 2;
  public static final int TX_EQUATORIAL_MODE = TX_MASK_EQUATORIAL_MODE;
  public static final int TX_EQUATORIAL_MODE_REVERSE_POL = TX_MASK_EQUATORIAL_MODE | TX_MASK_REVERSE_POL;

  /**
   * Like the delay defaults, these byte defaults are not applied anywhere in this class.
   */
  public static final int DEFAULT_COM_BYTE_OCO_DAC_1 = 3;
  public static final int DEFAULT_DAT_BYTE_OCO_DAC_1 = 119;
  public static final int DEFAULT_COM_BYTE_OCO_DAC_2 = 7;
  public static final int DEFAULT_DAT_BYTE_OCO_DAC_2 = 119;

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
  private int maxNumberOfRFIMIterations;

  /**
   * Arguments are stored as given, in field order, with no range or revision check.
   * isLegalAntRevision and isLegalTxRevision are separate static checks.
   */
  public GlobalDESCProcessingParameters(int delayFor0, int delayFor80, boolean trackerSwitchEnabled,
		  int comByteOCODAC1, int datByteOCODAC1, int comByteOCODAC2, int datByteOCODAC2,
		  int preprocVersion, int antSwitchRevision, int txRevision, boolean txEquatorialMode,
		  boolean reverseTxPolarization, boolean reverseRxPolarization, int maxNumberOfRFIMIterations) {
    this.delayFor0 = delayFor0;
    this.delayFor80 = delayFor80;
    this.trackerSwitchEnabled = trackerSwitchEnabled;
    this.comByteOCODAC1 = comByteOCODAC1; 
    this.datByteOCODAC1 = datByteOCODAC1; 
    this.comByteOCODAC2 = comByteOCODAC2; 
    this.datByteOCODAC2 = datByteOCODAC2;
    this.preprocVersion = preprocVersion;
    this.antSwitchRevision = antSwitchRevision;
    this.txRevision = txRevision;
    this.txEquatorialMode = txEquatorialMode;
    this.reverseTxPolarization = reverseTxPolarization;
    this.reverseRxPolarization = reverseRxPolarization;
    this.maxNumberOfRFIMIterations = maxNumberOfRFIMIterations;
  }

  /**
   * Overwrites all fourteen fields from parameters. A null argument throws NullPointerException at
   * the first field access.
   */
  public void set(GlobalDESCProcessingParameters parameters) {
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
	  maxNumberOfRFIMIterations = parameters.maxNumberOfRFIMIterations;
  }

  /**
   * Builds a new instance through the constructor with the same values. Every field is primitive,
   * so the copy does not share state with this object.
   */
  public Object clone() {
    return new GlobalDESCProcessingParameters(delayFor0, delayFor80, trackerSwitchEnabled,
        comByteOCODAC1, datByteOCODAC1, comByteOCODAC2, datByteOCODAC2,
        preprocVersion, antSwitchRevision, txRevision, txEquatorialMode,
        reverseTxPolarization, reverseRxPolarization, maxNumberOfRFIMIterations);
  }

  /**
   * Equal only when the other object is a GlobalDESCProcessingParameters and all fourteen fields
   * match. The instanceof test already rejects null.
   */
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj != null && obj instanceof GlobalDESCProcessingParameters) {
      GlobalDESCProcessingParameters parameters = (GlobalDESCProcessingParameters)obj;
      result = delayFor0 == parameters.delayFor0 && delayFor80 == parameters.delayFor80 &&
    		  trackerSwitchEnabled == parameters.trackerSwitchEnabled &&
          comByteOCODAC1 == parameters.comByteOCODAC1 && datByteOCODAC1 == parameters.datByteOCODAC1 &&
          comByteOCODAC2 == parameters.comByteOCODAC2 && datByteOCODAC2 == parameters.datByteOCODAC2 &&
          preprocVersion == parameters.preprocVersion &&
          antSwitchRevision == parameters.antSwitchRevision && txRevision == parameters.txRevision &&
          txEquatorialMode == parameters.txEquatorialMode &&
          reverseTxPolarization == parameters.reverseTxPolarization &&
          reverseRxPolarization == parameters.reverseRxPolarization &&
          maxNumberOfRFIMIterations == parameters.maxNumberOfRFIMIterations;
    }
    return result;
  }

  public int getDelayFor0() {
	  return delayFor0;
  }

  public int getDelayFor80() {
	  return delayFor80;
  }

  public boolean getTrackerSwitchEnabled() {
	  return trackerSwitchEnabled;
  }

  public int getComByteOCODAC1() {
	  return comByteOCODAC1;
  }
	  
  public int getDatByteOCODAC1() {
	  return datByteOCODAC1;
  }

  public int getComByteOCODAC2() {
	  return comByteOCODAC2;
  }
 
  public int getDatByteOCODAC2() {
	  return datByteOCODAC2;
  }

  public int getPreprocVersion() {
    return preprocVersion;
  }

  public int getAntSwitchRevision() {
    return antSwitchRevision;
  }

  public int getTxRevision() {
    return txRevision;
  }

  public boolean getTxEquatorialMode() {
    return txEquatorialMode;
  }

  public boolean getReverseTxPolarizationEnabled() {
    return reverseTxPolarization;
  }

  public boolean getReverseRxPolarizationEnabled() {
    return reverseRxPolarization;
  }

  public int getMaxNumberOfRFIMIterations() {
    return maxNumberOfRFIMIterations;
  }
  
  /**
   * True exactly when rev occurs in ANTENNA_SWITCH.vCodes.
   */
  public static boolean isLegalAntRevision(int rev) {
    if (getAntRevIndex(rev) >= 0) return true;
    return false;
  }

  /**
   * Linear search that returns the first index whose code equals rev, or -1. For a table {5, 7,
   * 9}, rev 7 gives 1 and rev 8 gives -1.
   */
  public static int getAntRevIndex(int rev) {
    int index = -1;
    for (int i = 0; i < DESCConfigConst.ANTENNA_SWITCH.vCodes.length; i++) {
      if (rev == DESCConfigConst.ANTENNA_SWITCH.vCodes[i]) {
        index = i;
        break;
      }
    }
    return index;
  }
  
  public static boolean isLegalTxRevision(int rev) {
    if (getTxRevIndex(rev) >= 0) return true;
    return false;
  }

  /**
   * Same search over TRANSMITTER.vCodes. Because of the break, a duplicated code resolves to its
   * lowest index.
   */
  public static int getTxRevIndex(int rev) {
    int index = -1;
    for (int i = 0; i < DESCConfigConst.TRANSMITTER.vCodes.length; i++) {
      if (rev == DESCConfigConst.TRANSMITTER.vCodes[i]) {
        index = i;
        break;
      }
    }
    return index;
  }
  
}
