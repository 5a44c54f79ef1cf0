package BRIRIRIX.Data.Program;

import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.BRIRIRIX_ControlPar;

import General.C;
import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_km;
import General.Quantities.Units;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.F_AutoGainControl;
import IxreDor.Data.Program.F_CoarseFreqStep;
import IxreDor.Data.Program.F_InterPulsePeriod;
import IxreDor.Data.Program.F_InterpulsePhaseSwitching;
import IxreDor.Data.Program.F_LowerFreqLimit;
import IxreDor.Data.Program.F_NumberOfIntegReps;
import IxreDor.Data.Program.F_Polarizations;
import IxreDor.Data.Program.F_RxGain;
import IxreDor.Data.Program.F_UpperFreqLimit;
import IxreDor.Data.Upgradeable;
import IxreDor.IxreDor_ControlPar;

/**
 * Channel Equalizing Operation 
 */
public class OpSpec_ChannelEq extends OpSpec_GeneralReception {

  /**
   * CREATE_AUTOGAIN_DURATION_US is 12 * 1000 * 1000 us, i.e. 12 s added to the program duration
   * when auto gain mode 1 is selected; NUMBER_OF_OPTIONAL_PROC_STEPS is taken for operation code
   * 3, the same code getOperationCode() returns.
   */
  private static final int
      CREATE_AUTOGAIN_DURATION_US = 12 * 1000 * 1000,
      MAX_NUMBER_FOR_AUTO_GAIN_TRIALS = 3,
      NUMBER_OF_OPTIONAL_PROC_STEPS = AllProcSteps.
          getNumberOfOptionalProcSteps(3);
      
  public static final String MNEMONIC = "CEQ_OP";
  public static final String NAME = "Channel Equalizing Operation";
  
  /**
   * Prototype instance built once in the static block; getMinLength() and getMaxLength() ask it
   * for the byte lengths without needing a caller-supplied object.
   */
  private static OpSpec_ChannelEq op;
  
  /*
   * current copy of the parameters of the global processing
   * used only inside the class (transient)
   */
  private transient GlobalProcessingParameters parameters;

  static {
    // Runs when the class loads, so setFields() executes at that point; any static data it relies
    // on must already be set up by then.
    op = new OpSpec_ChannelEq();
  }

  /**
   * creates empty object
   */
  public OpSpec_ChannelEq() {
    super(MNEMONIC, NAME);
  }

  public OpSpec_ChannelEq(byte[] data) throws IllegalDataFieldException {
    this(data, 0);
  }

  /**
   * creates object filled with a given array
   * @param data
   * @param offset the offset of the field in the data array
   * @throws IllegalDataFieldException
   */
  public OpSpec_ChannelEq(byte[] data, int offset) throws
      IllegalDataFieldException {
    super(MNEMONIC, NAME, data, offset);
  }

  /**
   * returns Operation Specification upgraded from the previous version
   * @param previousData
   * @return Operation Specification upgraded from the previous version
   */
  public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
    // The previous version is taken as the second-to-last entry, so at least two program versions
    // must be defined or the index below goes out of bounds.
    int[] versions = Const.getProgramVersions();
    int numberOfVersions = versions.length;

    // The old object is first copied into the parameter set of the previous version, then
    // ProgramPar upgrades that set, and finally a fresh operation is filled from the result.
    AbstractProgramPar prevProgramPar =
        AppSpecificForge.getNotVersionedProgramPar(
            versions[numberOfVersions - 2]);

    ( (AbstractProgram) previousData).copy2Par(prevProgramPar);

    AbstractProgramPar programPar = new ProgramPar();
    programPar = (AbstractProgramPar) (programPar.
                                          upgradeFromPreviousVersion(
        prevProgramPar));

    OpSpec_ChannelEq program = new OpSpec_ChannelEq();
    program.put(programPar);

    return program;
  }

  /**
   * returns at this class level false as default (override if needed)
   * @return false as default (override if needed)
   */
  public boolean isListenOnlyOperation() {
    return false;
  }  

  /**
   * returns at this class level false in BRIRIRIX as default (override if needed)
   * @return false in BRIRIRIX as default (override if needed)
   */
  public boolean getTransmitterModeEnabled() {
    return false;
  }  

  /**
   * sets set of fields in the class. Should be done only in the moment
   * when all static fields are already set properly and finally.
   */
  protected void setFields() {
    // Field order here fixes the binary layout: adding, removing or moving a field changes the
    // encoded bytes and the min/max lengths.
    add(new F_OpOption(3));
    add(new AllDataProcessing(3));
    add(new ESCDataProcessing(3));
    add(new F_LowerFreqLimit());
    add(new F_UpperFreqLimit());
    add(new F_CoarseFreqStep());
    add(new F_Waveform());
    add(new F_InterpulsePhaseSwitching());
    add(new F_Polarizations());
    add(new F_NumberOfIntegReps());
    add(new F_InterPulsePeriod());
    add(new F_StartRange());
    add(new F_EndRange());
    add(new F_RangeStep());
    add(new F_ConstantGain());
    add(new F_RxGain());
    // Alignment is switched on before the auto gain control and pulse sequencing fields are added;
    // moving this call would shift where those fields fall in the layout.
    setAligned(true);
    add(new F_AutoGainControl());
    FA_OrderOfPulseSequencing fldOrderOfPulseSequencing =
        new FA_OrderOfPulseSequencing();
    // The array size must match FD_PulseOrderingCode.getNumberOfOrderings(), because
    // getOrderOfPulseSequencing() and putOrderOfPulseSequencing() both depend on that length.
    fldOrderOfPulseSequencing.setArraySize(
        FD_PulseOrderingCode.getNumberOfOrderings());
    add(fldOrderOfPulseSequencing);
  }

  public void copy2Par(AbstractProgramPar param) {
    ProgramPar par = (ProgramPar) param;

    par.opOption = getOperationOption();
    DataProcessing dp;
    boolean[] tmpUnchainedProcSteps;

    dp = getAllDataProcessing();
    par.setAllDPIndex(dp.getDPIndex());
    tmpUnchainedProcSteps = dp.getOptionalProcStepSwitches();
    // Only the first byte of packed switches is stored, so at most 8 optional step flags survive;
    // an empty switch array is stored as 0.
    if(tmpUnchainedProcSteps.length > 0) {
      par.setAllOptionalProc(FC.booleanArray2Bytes_left2right(
          tmpUnchainedProcSteps)[0]);
    }
    else {
      par.setAllOptionalProc(0);
    }

    dp = getESCDataProcessing();
    par.setDESCDPIndex(dp.getDPIndex());
    tmpUnchainedProcSteps = dp.getOptionalProcStepSwitches();
    if(tmpUnchainedProcSteps.length > 0) {
      par.setDESCOptionalProc(FC.booleanArray2Bytes_left2right(
          tmpUnchainedProcSteps)[0]);
    }
    else {
      par.setDESCOptionalProc(0);
    }

    // Frequencies are read in Hz and cast to long, so any fractional Hz is dropped.
    par.lowerFreqLimit_Hz = (long)getLowerFreqLimit(U_Hz.get());
    par.upperFreqLimit_Hz = (long)getUpperFreqLimit(U_Hz.get());
    par.coarseFreqStep_Hz = (long)getCoarseFreqStep(U_Hz.get());
    // Reads the fine step from the inherited getter even though putFineFreqStep() here ignores
    // writes.
    par.fineFreqStep_Hz = (long)getFineFreqStep(U_Hz.get());
    par.polarizations = getPolarizations();
    par.numberOfIntegReps = getNumberOfIntegReps();
    par.waveForm = getWaveform().getIdent();
    par.interpulsePhaseSwitching = getInterpulsePhaseSwitching();
    par.polarizations = getPolarizations();
    par.interPulsePeriod = getInterPulsePeriod();
    par.startRange = getStartRange(U_km.get());
    par.rangeStep = getRangeStep(U_km.get());
    par.endRange = getEndRange(U_km.get());
    par.constantAttenuation = getConstantGainCode();
    par.rxAttenuation = getRxGainCode();
    par.autoGainControl = getAutoGainControl();
    par.orderOfPulseSequencing = getOrderOfPulseSequencing();
  }

  public void put(AbstractProgramPar param) {
    ProgramPar par = (ProgramPar) param;

    // The option is written first, before getOperationCode() is used to build the data processing
    // objects below.
    putOperationOption(par.opOption);

    DataProcessing dp = null;
    try {
      // Unpacks the single stored byte into NUMBER_OF_OPTIONAL_PROC_STEPS flags, reading bits left
      // to right, which mirrors the packing done in copy2Par().
      dp = new AllDataProcessing(
          getOperationCode(),
          par.getAllDPIndex(),
          FC.bytes2BooleanArray_left2right(
              new byte[] {(byte)par.getAllOptionalProc()}, NUMBER_OF_OPTIONAL_PROC_STEPS));
      putAllDataProcessing(dp);
      dp = new ESCDataProcessing(
          getOperationCode(),
          par.getDESCDPIndex(),
          FC.bytes2BooleanArray_left2right(
              new byte[] {(byte)par.getDESCOptionalProc()}, NUMBER_OF_OPTIONAL_PROC_STEPS));
      putESCDataProcessing(dp);
    }
    catch (IllegalDataFieldException ex) {
      ex.printStackTrace();
      // A bad data processing index or switch set turns into an unchecked exception, so put()
      // declares no checked exception.
      throw new RuntimeException();
    }

    putLowerFreqLimit(U_Hz.get(), par.lowerFreqLimit_Hz);
    putUpperFreqLimit(U_Hz.get(), par.upperFreqLimit_Hz);
    putCoarseFreqStep(U_Hz.get(), par.coarseFreqStep_Hz);
    putPolarizations(par.polarizations);
    putNumberOfIntegReps(par.numberOfIntegReps);

    putWaveform(par.waveForm);
    putInterpulsePhaseSwitching(par.interpulsePhaseSwitching);
    putPolarizations(par.polarizations);
    putInterPulsePeriod(par.interPulsePeriod);
    putStartRange(U_km.get(), par.startRange);
    putRangeStep(U_km.get(), par.rangeStep);
    putEndRange(U_km.get(), par.endRange);
    putConstantGainCode(par.constantAttenuation);
    putRxGainCode(par.rxAttenuation);
    putAutoGainControl(par.autoGainControl);
    putOrderOfPulseSequencing(par.orderOfPulseSequencing);
  }

  /**
   * returns the code of this operation option
   * @return the code of this operation option
   */
  public int getOperationCode() {
    // Code 3 is also passed to F_OpOption, AllDataProcessing, ESCDataProcessing and AllProcSteps
    // above, so all of these must change together.
    return 3;
  }
  
  public FieldStruct getOperation() {
    return this;
  }

  public void putOperation(Object object) {
    super.put(object);
  }
  
  /**
   * returns the duration of the Program in microseconds: 
   * this is the total duration of the Observation as 
   * it's understood here: during this time no other 
   * action takes place
   * @return the duration of the Program in microseconds
   */
  public long getDuration_us() {
    // AGC mode 1 adds a fixed 12 s; mode 3 adds worst-case trial time, 2 * 3 trials * shortest
    // interpulse period * number of frequencies. For example, 100 us and 50 frequencies give 30000
    // us. Any other mode adds nothing.
    if (getAutoGainControl() == 1) {
      return super.getDuration_us() + CREATE_AUTOGAIN_DURATION_US;
    }
    else if (getAutoGainControl() == 3) {
      return super.getDuration_us() +
          2 * MAX_NUMBER_FOR_AUTO_GAIN_TRIALS * Const.getShortestInterpulsePeriod_us() *
                                           getTotalNumberOfFreqs();
    }
    else {
      return super.getDuration_us();
    }
  }

  public int getOutputFormat() {
    return -1;
  }

  public boolean isFineStepsPossible() {
    return false;
  }

  public static int getMinLength() {
    return op.getMinWholeBytesLength();
  }

  public static int getMaxLength() {
    return op.getMaxWholeBytesLength();
  }

  public int getOperationOption() {
    // Reads the operation option under this class's own field name, OP_OPTION_CEQ, and not a name
    // shared with other operations.
    return (int)longValue("OP_OPTION_CEQ");
  }

  public int getFileFormat() {
    return 0;
  }

  public int getBinFormat() {
    return 0;
  }

  public int getAntennaOption() {
    return 0;
  }

  public int getFixedFreq() {
    // With integer division the midpoint is truncated; for example, a minimum of 1 and a maximum
    // of 4 give 2.
    return (Const.getMinFreq() + Const.getMaxFreq()) / 2;
  }

  public double getFixedFreq(Units<?> units) {
    return ((Const.getMinFreq(units) + Const.getMaxFreq(units)) / 2d);      
  }

  public int getFixedFreqRep() {
    return 1;
  }

  public int getFreqSteppingLaw() {
    return 0;
  }

  public int getFlexListSize() {
    return 0;
  }

  public int getInterpulsePhaseSwitching() {
    return (int)longValue("IPS");
  }

  public boolean getInterpulsePhaseSwitchingEnabled() {
    if (getInterpulsePhaseSwitching() != 0) {
      return true;
    }
    return false;
  }

  public boolean getFreqSearchEnabled() {
    return false;
  }

  public int[] getOrderOfPulseSequencing() {
    int[] orderOfPulseSeq =
        new int[FD_PulseOrderingCode.getNumberOfOrderings()];
    // The length comes from FD_PulseOrderingCode, not from the stored array; the two agree only if
    // the field was sized in setFields().
    Object[] intArray = (Object[]) getProField("PULSE_SEQ").get();
    for (int i = 0; i < orderOfPulseSeq.length; i++) {
      orderOfPulseSeq[i] = ( (Integer) intArray[i]).intValue();
    }
    return orderOfPulseSeq;
  }

  public int[] getFlexListFrequencies() {
    return null;
  }

  public double[] getFlexListFrequenciesAsDoubles() {
    return null;
  }

  public double[] getFlexListFrequenciesAsDoubles(Units<?> units) {
    return null;
  }

  public void putOperationOption(int value) {
    put("OP_OPTION_CEQ", value);
  }

  /**
   * Format 0 is accepted without being stored anywhere; any other value is rejected.
   */
  public void putFileFormat(int value) {
    if (value != 0) {
      throw new IllegalArgumentException(
          "only UMS format for this operation mode, " + C.EOL + "format value = " +
          value + " is illegal");
    }
  }

  public void putBinFormat(int value) {
    // Always throws, whatever value is passed.
    throw new IllegalArgumentException(
        "OpSpec_ChannelEq.putBinFormat(): this method is illegal");
  }

  public void putAntennaOption(int value) {
    if (value != 0) {
      throw new IllegalArgumentException(
          "OpSpec_ChannelEq.putAntennaOption(): *value*, " + value +
          ", only Multibeam Antenna Option exits for " +
          "this operation mode");
    }
  }

  /**
   * Fixed frequency writes are ignored; getFixedFreq() always derives the value from the frequency
   * limits in Const.
   */
  public void putFixedFreq(int value) {
    ;
  }

  public void putFixedFreq(Units<?> units, double value) {
    ;
  }

  public void putFixedFreqRep(int value) {
    ;
  }

  public void putFreqSteppingLaw(int value) {
    if (value != 0) {
      throw new IllegalArgumentException(
          "OpSpec_ChannelEq.putFreqSteppingLaw(): *value*, " + value +
          ", it is always Linear Frequency Stepping Law " +
          "for this operation mode");
    }
  }

  public void putFlexListSize(int value) {
    if (value != 0) {
      throw new IllegalArgumentException(
          "OpSpec_ChannelEq.putFlexListSize(): *value*, " + value +
          ", it is always zero size Flexible List " +
          "for this operation mode");
    }
  }

  public void putFineFreqStep(int value) {
    ;
  }

  public void putFineFreqStep(Units<?> units, double value) {
    ;
  }

  public void putNumberOfFineSteps(int value) {
    if (value != 1) {
      throw new IllegalArgumentException(
          "OpSpec_ChannelEq.putNumberOfFineSteps(): *value*, " + value +
          ", it is always 1 Fine Frequency Step " +
          "for this operation mode");
    }
  }

  public void putFineStepMultiplexing(int value) {
    if (value != 0) {
      throw new IllegalArgumentException(
          "OpSpec_ChannelEq.putFineStepMultiplexing(): *value*, " + value +
          ", it is always 0 for Fine Step Multiplexing " +
          "for this operation mode");
    }
  }

  public void putInterpulsePhaseSwitching(int value) {
    put("IPS", value);
  }

  public void putInterpulsePhaseSwitchingEnabled(boolean value) {
    putInterpulsePhaseSwitching(value ? 1 : 0);

  }

  public void putOrderOfPulseSequencing(int[] sequence) {
    if (sequence == null) {
      throw new IllegalArgumentException("parameter sequence is null");
    }
    else if (sequence.length != FD_PulseOrderingCode.getNumberOfOrderings()) {
      throw new IllegalArgumentException(
          "dimension of sequence should be " +
          FD_PulseOrderingCode.getNumberOfOrderings() +
          ", but is " + sequence.length);
    }

    // Values are boxed because the array field stores Integer objects, and
    // getOrderOfPulseSequencing() casts its entries back to Integer.
    Integer[] intArray = new Integer[FD_PulseOrderingCode.getNumberOfOrderings()];
    for (int i = 0; i < sequence.length; i++) {
      intArray[i] = new Integer(sequence[i]);
    }
    put("PULSE_SEQ", intArray);
  }

  public void putFlexListFrequencies(double[] values) {
    if (values != null && values.length != 0) {
      throw new IllegalArgumentException(
          "values should be null or zero-length array for " +
          "this operation mode");
    }
  }

  public void putFlexListFrequencies(int[] values) {
    if (values != null && values.length != 0) {
      throw new IllegalArgumentException(
          "values should be null or zero-length array for " +
          "this operation mode");
    }
  }

  public void putFlexListFrequencies(Units<?> units, double[] values) {
    if (values != null && values.length != 0) {
      throw new IllegalArgumentException(
          "values should be null or zero-length array for " +
          "this operation mode");
    }
  }

  /**
   * checks if raw data measurement is really expected.
   *
   * @return if raw data measurement is really expected
   */
  public boolean isRawMeasurementExpected() {
    IxreDor_ControlPar cp = Const.getCP();

    // Raw data is expected when global saving is enabled, or when both per-program saving is
    // enabled in the control parameters and this program asks for it.
    if (!cp.getSaveRawDataEnabled()) { //if SaveRawData in IxreDorControlPar is disabled
      if (!cp.getSaveRawDataPerProgramEnabled() ||
          !getSaveRawDataEnabled()) { //and if SaveRawDataPerProgram in IxreDorControlPar is disabled or if raw data are not to be saved according to OperationSpec
        return false;
      }
    }
    return true;
  }

  /**
   * returns true when the size of raw measurement is variable
   *
   * @return true when the size of raw measurement is variable
   */
  public boolean isVariableSizeRawMeasurment() {
    if (isRawMeasurementExpected()) {
      return super.isVariableSizeMeasurment();
    }
    return false;
  }

  /**
   * returns expected size of raw measurement
   *
   * @return expected size of raw measurement
   */
  public long getExpectedSizeOfRawMeasurement() {
    if (isRawMeasurementExpected()) {
      return super.getExpectedSizeOfRawMeasurement();
    }
    return 0;
  }

  /**
   * returns true when the size of measurement is variable
   * @return true when the size of measurement is variable
   */
  public boolean isVariableSizeMeasurment() {
    return false;
  }

  /**
   * returns the expected size of file as long. If really the file is 
   * variable in size, then intelligent value should be calculated
   * @return the expected size of file as long
   */
  public long getExpectedSizeOfMeasurement() {
     //don't save CEQ file while in diagnostic mode
    if(!isTestPattern()) {
      // The CEQ file is sized for the maximum antenna count, not just the selected antennas; in
      // test pattern mode the expected size is 0.
      long length = CEQData.getLengthOfExportTextFile(Const.getMaxNumberOfAntennas(), getTotalNumberOfFreqs());
      // Parameters are cached on first use and not read again, so later changes to the control
      // parameters are not seen by this object.
      GlobalProcessingParameters params = getGlobalProcParameters();
      //x2 for the case when CEQData of each CEQ_OP have to be backed up.
      return params.getKeepHistoryOfCEQFilesEnabled() ? length * 2 : length;
    }
    return 0;
  }
  
  public ProgramFreqReport getFrequencyReport(long startFreq_Hz, long endFreq_Hz, int thresholdSticky_ms) {
    // if operation doesn't do autogain control, leave default frequency report
    if(getAutoGainControl() != 1) {
      return super.getFrequencyReport(startFreq_Hz, endFreq_Hz, thresholdSticky_ms);
    }

      // parameter consistency checks:
    if (startFreq_Hz > endFreq_Hz) {
      throw new IllegalArgumentException("startFreq_Hz > endFreq_Hz");
    }
    if (thresholdSticky_ms < 0) {
      throw new IllegalArgumentException("thresholdSticky_ms < 0");
    }

    // do not report on autogain unless the control parameter says to
    if(!((BRIRIRIX_ControlPar)Const.getCP()).getConsiderAutoGainProgramsForFreqReport()) {
      // Returns an empty report, with no dwell or frequency entries, when auto gain programs are
      // excluded from the frequency report.
      return new ProgramFreqReport(new int[0][], new long[0][]);
    }

    // a single entry at the middle frequency of the range
    int dwellArray[][] = new int[][] {{0, 12*1000}};
    // Averaging two longs can overflow only near Long.MAX_VALUE; the single dwell entry {0,
    // 12*1000} matches the 12 s auto gain duration.
    long frequencyArray[][] = new long[][] {{(startFreq_Hz + endFreq_Hz) / 2}};

    return new ProgramFreqReport(dwellArray,frequencyArray);


  }
  
  private GlobalProcessingParameters getGlobalProcParameters() {
    if(parameters == null) {
      parameters = (GlobalProcessingParameters) Const.getCP()
                  .getGlobalProcessingParameters();
    }
    return parameters;
  }
}
