/*
 * Models a data packet preface as an ordered list of fields: timestamp, schedule number, program
 * number, ESC applied processing flags and the program. One constructor decodes bytes: it adds the
 * fields, extracts them, then computes offsets. Another builds the preface from values, stores the
 * processing flags, then runs check, which requires the applied processing to be a leading part of
 * the program's processing. After a successful extract, the program's operation code is copied
 * into the processing flags. A static empty instance answers the minimum and maximum length
 * queries.
 */
package BRIRIRIX.Data.ScData.Preface;

import BRIRIRIX.Data.Time.Timestamp;

import General.C;
import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.F_ProgramNumber;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.Program.ESCAppDataProcessing;
import IxreDor.Data.Program.VProgram;
import IxreDor.Data.ScData.Preface.UniPacketPreface;

public class PacketPreface extends UniPacketPreface {

  public static final String MNEMONIC = "PRFDP";

  public static final String NAME = "Preface of Data Packet Header";

  /**
   * Zero, matching the empty errConsistencies array below.
   */
  public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

  public static final String[] errConsistencies = {};

  /**
   * An empty preface built once at class load; it is used only to measure the whole-byte lengths
   * in getMinLength and getMaxLength.
   */
  private static PacketPreface prf = new PacketPreface();

  public PacketPreface(byte[] data) throws IllegalDataFieldException {
    this(data, 0);
  }

  /**
   * Fields must be added before extract can fill them, and calcOffset runs last, after their
   * contents are known.
   */
  public PacketPreface(byte[] data, int offset) throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    setFields();
    extract(data, offset);
    calcOffset();
  }

  public PacketPreface(TimeScale startTime, int schedNumber, int progNumber, AbstractProgram program, ESCAppDataProcessing dp) {
    // Unlike the byte constructor, this one never calls setFields here; the superclass constructor
    // receives the values.
    super(MNEMONIC, NAME, startTime, schedNumber, progNumber, program);
    putESCAppDataProcessing(dp);
    // check runs only after dp is stored, so the prefix rule tests the supplied flags; any message
    // becomes an IllegalArgumentException.
    String errMsg = check();
    if (errMsg != null) {
      throw new IllegalArgumentException(errMsg);
    } // if error
    calcOffset();
  }

  public PacketPreface() {
    super(MNEMONIC, NAME);
    setFields();
    calcOffset();
  }

  /**
   * The order of the add calls fixes the field order; getters find fields by mnemonic, such as
   * "TS", "PR" and ESCAppDataProcessing.MNEMONIC.
   */
  @Override
  protected void setFields() {

    /* Time Stamp */
    add(new Timestamp());

    /* Schedule # */
    add(new F_ScheduleNumber());
    
    /* Program # */
    add(new F_ProgramNumber());
    
    /* ESC applied Data Processing flags */
    add(new ESCAppDataProcessing());

    /* Program itself */
    add(new VProgram());

  }

  @Override
  public String extract(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
    String errMsg = super.extract(data, byteOffset, bitOffset);
    // A null message means success; only then is the program field read, and its operation code is
    // pushed into the processing flags.
    if (errMsg == null) {
      getESCAppDataProcessing().setOpCode(((VProgram) getProField("PR")).getOperationCode());
    } // if no errors
    return errMsg;
  }

  @Override
  public int getNumberOfBitsPerESCSample() {
    return Const.getCP().getNumberOfBitsPerESCSample();
  }

  public static int getMinLength() {
    return prf.getMinWholeBytesLength();
  }

  public static int getMaxLength() {
    return prf.getMaxWholeBytesLength();
  }

  /* ==== Access methods ======= */

  @Override
  public TimeScale getStartTime() {
    return ((Timestamp) getProField("TS")).getTimeScale();
  }

  public ESCAppDataProcessing getESCAppDataProcessing() {
    return (ESCAppDataProcessing) getProField(ESCAppDataProcessing.MNEMONIC);
  }

  @Override
  public int[] getAppliedProcSteps() {
    return getESCAppDataProcessing().getOperatorIdentsWithoutNoOp();
  }

  @Override
  public int getIndexOfProcStepAppliedSoFar() {
    // The index is zero-based: three operators give 2, and none gives -1.
    return getESCAppDataProcessing().getNumberOfOperators() - 1;
  }

  @Override
  public void putStartTime(TimeScale time) {
    Timestamp tm;
    try {
      // If the Timestamp cannot be built, the error is shown and the old start time stays in
      // place.
      tm = new Timestamp(time);
    } catch (IllegalDataFieldException e) {
      Util.showError("PacketPreface.putStartTime: " + e.toString());
      return; // nothing changed
    }
    put("TS", tm);
  }

  public void putESCAppDataProcessing(ESCAppDataProcessing dp) {
    put(ESCAppDataProcessing.MNEMONIC, dp);
  }
  
  @Override
  public String check() {
    String errMsg = super.check();
    if (errMsg == null) {
      // Fails when the applied steps are not a leading part of the program's full ESC processing.
      if (!getProgram().getESCDataProcessing().startsWith(getESCAppDataProcessing())) {
        errMsg = "ESCAppDataProcessing is not a start part of ESCDataProcessing";
      }
      if (errMsg != null) {
        // The preface's name is appended on a new line so the message shows which structure
        // failed.
        errMsg += C.EOL + getName(); 
      }
    } // if error check
    return errMsg;
  }

}
