package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import General.IllegalDataFieldException;
import General.Quantities.U_Re;

import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;

/**
 * general reception parameters
 */
public abstract class OpSpec_GeneralReception extends OpSpec_AbstractGeneralReception {

  /**
   * Two bytes per sample; a data bin holds two samples, so a bin is 4 bytes in both packet and
   * file.
   */
  public final static int
      STORE_BYTES_PER_SAMPLE = 2;
  
  /**
   * A fixed 30 ms is added to every reception operation's duration, on top of the duration
   * computed by the superclass.
   */
  public final static int
      OVERHEAD_RUNTIME_US = 30 * 1000;

  //no consistencies:
  public final static int NUMBER_OF_CONSISTENCY_ERRORS = 0;

  public final static String[] errConsistencies = new String[0];

  public OpSpec_GeneralReception(String mnemonic, String name) {
    super(mnemonic, name);
  }

  public OpSpec_GeneralReception(String mnemonic, String name, byte[] data, int offset) throws
      IllegalDataFieldException {
    // The data and offset are not passed on; only the mnemonic and name reach the superclass
    // constructor.
    super(mnemonic, name);
  }

  public int getDatabinSizeInPacket() {
    return STORE_BYTES_PER_SAMPLE * 2;
  }

  public int getDatabinSizeInFile() {
    return STORE_BYTES_PER_SAMPLE * 2;
  }

  /**
   * returns the duration of the Operation in microseconds: 
   * this is the total duration of the Operation with all overhead 
   * @return the duration of the Operation in microseconds
   */
  public long getDuration_us() {
    return OVERHEAD_RUNTIME_US + super.getDuration_us();
  }

  /**
   * returns the operation option mode selected for the operation
   * @return the operation option mode selected for the operation
   */
  public abstract int getOperationOption();

  public DataProcessing getAllDataProcessing() {
    return (DataProcessing)getProField("ALL_PROC");
  }

  public DataProcessing getESCDataProcessing() {
    return (DataProcessing)getProField(ESCDataProcessing.MNEMONIC);
  }

  public int getOutputFormat() {
    return (int)longValue("FILE_FORMAT");
  }

  public int getBinFormat() {
    return (int)longValue("BIN_FORMAT");
  }

  public int getAntennaOption() {
    return (int)longValue("A");
  }

  public boolean getAntennaSelected(int antIndex) {
    return ( (F_AntennaOption) getProField("A")).getAntennaSelected(antIndex);
  }

  public AbstractWaveform getWaveform() {
    return (AbstractWaveform)getProField("W");
  }

  public int getPolarizations() {
    return (int)longValue("POL");
  }

  public int getConstantGainCode() {
    return (int)longValue("CA");
  }

  /**
   * The constant attenuation depends on the mode: the measurement table for measurement, the
   * loopback table for internal loopback, and 0 in any other mode.
   */
  public int getConstantAttenuation_dB() {
    if (isMeasurement()) {
      return FD_ConstantGain.getAtten_dB(getConstantGainCode());
    }
    else if (isInternalLoopback()) {
      return FD_ConstantGain.getLoopbackAtten_dB(getConstantGainCode());
    }
    else {
      return 0;
    }
  }

  public int getConstantGain_dB() {
    if (isMeasurement()) {
      return FD_ConstantGain.getGain_dB(getConstantGainCode());
    }
    else if (isInternalLoopback()) {
      return FD_ConstantGain.getLoopbackGain_dB(getConstantGainCode());
    }
    else {
      return 0;
    }
  }

  public int getRxGainCode() {
    return (int)longValue("RX_A");
  }

  public int getRxAttenuation_dB() {
    return (FD_RxGain.getAtten_dB(getRxGainCode()));
  }

  public int getRxGain_dB(boolean withoutNonProgrammablePart) {
    return (FD_RxGain.getGain_dB(getRxGainCode(), withoutNonProgrammablePart));
  }

  public int getFreqSearchNumberOfSteps() {
    return (int)longValue("FSN");
  }

  public int getFreqSearchStep() {
    return (int)longValue("FSS");
  }

  public int getAutoGainControl() {
    return (int)longValue("AGC");
  }

  public boolean getAutoGainControlEnabled() {
    if (getAutoGainControl() != 0) {
      return true;
    }
    return false;
  }
  
  public int getDatabin() {
    return -1;
  }

  public double getRadarRange_Re() {
    return getRadarRange(U_Re.get());
  }

  /**
   * returns if the results of operation of this program are unidirectional
   * @return if the results of operation of this program are unidirectional
   */
  public boolean isDirectional() {
    int formatID = getOutputFormat();
    int dpIndex = getAllDataProcessing().getDPIndex();
    
    // Results are directional when the processing index is 3, when index 4 is combined with format
    // 2, or when format 0 is used and the bin table marks the pair. In the last case dpIndex and
    // the bin format must be valid indexes into DIRECTIONS_AVAILABLE_BINS.
    if (dpIndex == 3 || 
        (dpIndex == 4 
            && formatID == 2) 
        || (formatID == 0 && 
            BRIRIRIX_Constants.DIRECTIONS_AVAILABLE_BINS[dpIndex][getBinFormat()])) {
      return true;
    }

    return false;
  }

  /**
   * returns if the results of operation of this program contain all 
   * antennas data (by radial phase antennas or sectoral all enabled 
   * antennas, for the users need) 
   * @return if the results of operation of this program contain 
   * all antennas data
   */
  public boolean isAllAntennasData() {
    int formatID = getOutputFormat();
    int dpIndex = getAllDataProcessing().getDPIndex();
    
    // Same rule as isDirectional() but using ALL_ANTENNAS_AVAILABLE_BINS, and without the case for
    // index 4.
    if (dpIndex == 3 || 
        (formatID == 0 && 
            BRIRIRIX_Constants.ALL_ANTENNAS_AVAILABLE_BINS[dpIndex][getBinFormat()])) {
      return true;
    }

    return false;
  }

  public abstract void putOperationOption(int value);
  
  public void putAllDataProcessing(DataProcessing value) {
    put("ALL_PROC", value);
  }

  public void putESCDataProcessing(DataProcessing value) {
    put(ESCDataProcessing.MNEMONIC, value);
  }
  
  public void putFileFormat(int value) {
    put("FILE_FORMAT", value);
  }

  public void putBinFormat(int value) {
    put("BIN_FORMAT", value);
  }

  public void putAntennaOption(int value) {
    put("A", value);
  }

  public void putPolarizations(int value) {
    put("POL", value);
  }

  public void putConstantGainCode(int value) {
    put("CA", value);
  }

  public void putRxGainCode(int value) {
    put("RX_A", value);
  }

  public void putFreqSearchNumberOfSteps(int value) {
    put("FSN", value);
  }

  public void putFreqSearchStep(int value) {
    put("FSS", value);
  }

  public void putAutoGainControl(int value) {
    put("AGC", value);
  }

  public void putDatabin(int value) {
    // Always throws; callers must not set a data bin on reception operations.
    throw new RuntimeException(
        "Program: Databin is not used in this project!");
  }
  
  public void putWaveform(AbstractWaveform value) {
    put("W", value);
  }

  /**
    * puts the waveform given by its code
    * @param waveformCode
    */
   public void putWaveform(int waveformCode) {
     // Wraps the code in a new waveform field, so the stored object is always an F_Waveform.
     F_Waveform waveform = new F_Waveform();
     waveform.put(waveformCode);
     putWaveform(waveform);
   }

  public boolean isAllAntennasEnabled() {
    if (getAntennaOption() == FD_AntennaOption.ALL_ENABLED) {
      return true;
    }
    return false;
  }

  //when needed consistency checks should be overridden here:

  public String check() {
    return super.check();
  }

}
