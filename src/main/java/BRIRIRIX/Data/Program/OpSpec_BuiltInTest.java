/*
 * Describes a built-in test operation as a field structure holding an operation option and a
 * frequency, filled either empty or by extracting it from a byte buffer. copy2Par and put move
 * those two values to and from a ProgramPar, and the frequency getters and setters convert through
 * the frequency field's external units. The other program queries return constants (one pulse, one
 * frequency, a fixed 1000 ms duration) or throw where a query has no meaning for this operation. A
 * static instance answers the minimum and maximum byte length queries.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.Comm.PayloadBIT;
import BRIRIRIX.Data.HkData.BITData;

import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.StrParams;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.FD_Frequency;
import IxreDor.Data.Program.F_Frequency;
import IxreDor.Data.Program.OpSpec_AbstractProgram;
import IxreDor.Data.Upgradeable;

/**
 * Represents OpSpec for the BuiltInTest Operation
 */
public class OpSpec_BuiltInTest extends OpSpec_AbstractProgram implements AbstractProgram {

  public static final String MNEMONIC = "BUILT_IN_TEST_OP";
  public static final String NAME = "Buil-in test operation";
  
  /**
   * Built when the class loads, so getMinLength and getMaxLength can measure the field layout
   * without a caller-supplied object.
   */
  private static OpSpec_BuiltInTest op = new OpSpec_BuiltInTest();
  
  /**
   * Never null: the setter rejects null, and clone gives each copy its own cloned parameters.
   */
  private StrParams editorParams = new StrParams(); // parameters for GUI editors

  public OpSpec_BuiltInTest() {
    super(MNEMONIC, NAME);
  }

  public OpSpec_BuiltInTest(byte[] data) throws IllegalDataFieldException {
    this(data, 0);
  }
  
  public OpSpec_BuiltInTest(byte[] data, int offset) throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    // Fields are read from data starting at offset; a malformed buffer surfaces as
    // IllegalDataFieldException before calcOffset runs.
    extract(data, offset);
    calcOffset();
  }

  
  @Override
  protected void setFields() {
    add(new F_OpOption(2));
    add(new F_Frequency());
  }

  
  @Override
  public void copy2Par(AbstractProgramPar abstractPar) {
    // The cast fails with ClassCastException for any other parameter type. The frequency is read
    // in Hz and truncated to long, so 2500.9 Hz becomes 2500.
    ProgramPar par = (ProgramPar)abstractPar;
    par.opOption = getOperationOption();
    par.frequency_Hz = (long)getFrequency(U_Hz.get());
  }

  
  @Override
  public void put(AbstractProgramPar abstractPar) {
    ProgramPar par = (ProgramPar)abstractPar;
    putOperationOption(par.opOption);
    putFrequency(par.frequency_Hz, U_Hz.get());
  }

  
  @Override
  public FieldStruct clone() {
    AbstractProgram op = (AbstractProgram)super.clone();
    // Replacing the copied editor parameters with a clone keeps GUI edits on one operation from
    // showing up in the other.
    op.setEditorParams((StrParams)getEditorParams().clone());
    return (FieldStruct)op;
  }
  
  
  
  @Override
  public int getOperationCode() {
    // Fixed code; putOperationCode ignores its argument, so this value cannot be changed through
    // the setter.
    return 2;
  }

  
  @Override
  public void putOperationCode(int operationCode) {
    // empty
  }

  
  @Override
  public FieldStruct getOperation() {
    return this;
  }

  
  @Override
  public void putOperation(Object operation) {
    super.put(operation);
  }

  /**
   * Copies the content of the given program into this object.
   * 
   * @param abstractProgram the program to copy from
   */
  @Override
  public void put(AbstractProgram abstractProgram) {
    super.put((Object)abstractProgram);
  }

  @Override
  public Upgradeable upgradeFromPreviousVersion(Upgradeable obj) {
    // Any call throws, so an old-version object cannot be upgraded into this operation.
    throw new RuntimeException("illegal call");
  }
  

  /**
   * @return operation option
   */
  public int getOperationOption() {
    return (int)longValue("OP_OPTION_BIT");
  }

  /**
   * @param Operation option
   */
  public void putOperationOption(int opOption) {
    put("OP_OPTION_BIT", opOption);
  }

  
  @Override
  public int getNumberOfPulses() {
    return 1;
  }


  @Override
  public int getNumberOfAntennas() {
    return Const.getMaxNumberOfAntennas();
  }

  
  @Override
  public int getNumberOfPolarizations() {
    return -1;
  }

  
  @Override
  public AbstractWaveform getWaveform() {
    return null;
  }

  
  @Override
  public boolean isSignalCoded() {
    return false;
  }

  
  @Override
  public int getNumberOfCodes() {
    return -1;
  }

  @Override
  public void estimateTimes() {
    // nothing
  }

  
  
  
  /**
   * @return operation duration in us
   */
  @Override
  public long getDuration_us() {
    // getDuration_ms returns 1000.0, so this is 1000 * 1000.0 = 1,000,000 us.
    return (long)(1000.*getDuration_ms());
  }
  
  public double getDuration_ms() {
    return 1000.0;
  }

  public double getDuration(Units<?> units) {
    // Example: 1,000,000 us requested in milliseconds gives 1000.
    return U_us.get().qy(getDuration_us()).get(units);
  }
  
  @Override
  public long getGroupDuration_us() {
    // Throws for every caller, so code that walks generic programs must not ask this operation for
    // a group duration.
    throw new RuntimeException("OpSpec_BuiltInTest.getGroupDuration_us(): is illegal");
  }

  
  
  @Override
  public int getUpperFreqLimit() {
    // With a single frequency the upper and lower limits are the same value.
    return getFrequency();
  }

  
  @Override
  public double getUpperFreqLimit(Units<?> units) {
    return getFrequency(units);
  }
  
  
  @Override
  public int getLowerFreqLimit() {
    return getFrequency();
  }

  
  @Override
  public double getLowerFreqLimit(Units<?> units) {
    return getFrequency(units);
  }
  
  
  @Override
  public int getTotalUniqueFrequencies() {
    return 1;
  }

  
  /**
   * BuiltInTests always have one frequency listed
   * @return list of frequencies used in the program operation
   */
  @Override
  public double[] getUniqueFrequencyList_Hz() {
    // One element, matching getTotalUniqueFrequencies returning 1.
    return new double[] {getFrequency(U_Hz.get())};
  }

  
  @Override
  public DataProcessing getAllDataProcessing() {
    // The four data-processing accessors all throw, because the operation has no data processing
    // to get or set.
    throw new RuntimeException("illegal call");
  }

  @Override
  public void putAllDataProcessing(DataProcessing dataProc) {
    throw new RuntimeException("illegal call");
  }

  @Override
  public DataProcessing getESCDataProcessing() {
    throw new RuntimeException("illegal call");
  }

  @Override
  public void putESCDataProcessing(DataProcessing dataProcessing) {
    throw new RuntimeException("illegal call");
  }

  @Override
  public int getOutputFormat() {
    return -1;
  }

  @Override
  public int getSizeOfRawDataGroup() {
    return 0;
  }

  /**
   * @return 2-element array: {1, maximum BIT data length plus packet auxiliary length}
   */
  @Override
  public long[] getTelemetryDataVolume() {
    // First element is 1; the second adds the largest BIT data length to the packet auxiliary
    // length from the current configuration.
    return new long[] {1, BITData.getMaxLength() + Const.getCP().getPacketAuxLength()};
  }

  @Override
  public int getBinFormat() {
    return 0;
  }
  
  /**
   * @return editorParams
   */
  public StrParams getEditorParams() {
    return editorParams;
  }

  
  /**
   * @param editorParams the editorParams to set
   */
  public void setEditorParams(StrParams editorParams) {
    // Rejecting null means clone's getEditorParams().clone() never dereferences null.
    if (editorParams == null) {
      throw new IllegalArgumentException("editorParams is null");
    }
    this.editorParams = editorParams;
  }

  
  /**
   * @param paramMnem
   * @return list of processing steps 
   */
  @Override
  public int[] getProcessingSteps(String paramMnem) {
    return RAW_IDENT;
  }

  
  @Override
  public boolean isEditableInPreface() {
    return false;
  }

  
  @Override
  public boolean needToRecalcUniqueFrequencyList(AbstractProgram editedOp) {
    return false;
  }
  
  
  public static int getMinLength() {
    return op.getMinWholeBytesLength();
  }

  
  public static int getMaxLength() {
    return op.getMaxWholeBytesLength();
  }

  
  //******************************************************************************
  //                            METHODS FOR THIS OPERATION                        *
  //******************************************************************************

  /**
   * @return frequency [Hz]
   */
  public int getFrequency() {
    // Reads the FR field as a long and narrows it to int.
    return (int)longValue("FR");
  }
  
  
  /**
   * @return frequency in the given units
   */
  public double getFrequency(Units<?> units) {
    // The stored value is taken in the frequency field's external units and converted to the
    // requested units.
    return FD_Frequency.desc.getExtUnits().qy(getFrequency()).get(units);
  }

  
  /**
   * put frequency in Hz
   */
  public void putFrequency(int frequency_Hz) {
    put("FR", frequency_Hz);
  }

  
  public void putFrequency(double frequency, Units<?> units) {
    // The value is converted to the field's external units and cast to int, which drops any
    // fraction toward zero, so 1234.9 in those units is stored as 1234.
    long freq_intern = (int)units.qy(frequency).get(FD_Frequency.desc.getExtUnits());
    putFrequency((int)freq_intern);
  }


  @Override
  public boolean isVariableSizeRawMeasurment() {
    return false;
  }

  
  public long getExpectedSizeOfRawMeasurement() {
    return 0L;
  }

  
  @Override
  public boolean isVariableSizeMeasurment() {
    return false;
  }

  
  @Override
  public long getExpectedSizeOfMeasurement() {
    // A measurement size is reported only when the data products selection is 1 and the operation
    // is not a test pattern; otherwise it is 0.
    if (Const.getCP().getDataProductsSelection() == 1 && !isTestPattern()) {
      return PayloadBIT.getLengthOfMeasurement();
    }
    return 0; // there will be no packets of BITSubmode
  }
}
