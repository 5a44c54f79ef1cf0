/*
 * Holds a housekeeping header made of five fields: ESC version, operating state, timestamp, top
 * SST time and top schedule number. A header can be built empty, parsed from a byte array at an
 * offset, or filled from values and then validated. Getters and setters find each field by its
 * mnemonic string.
 */
package BRIRIRIX.Data;

import BRIRIRIX.Data.Time.Timestamp;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.F_OpState;
import IxreDor.Data.F_TopSchedule;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.HKHeaderIx;

public class HKHeader extends FieldStruct implements HKHeaderIx {

  /**
   * MNEMONIC = "HK_HEADER"
   */
  public final static String      MNEMONIC = "HK_HEADER";
  /**
   * NAME = "Housekeeping header"
   */
  public final static String      NAME     = "Housekeeping header";

  /**
   * NUMBER_OF_CONSISTENCY_ERRORS = 0
   */
  public final static int    NUMBER_OF_CONSISTENCY_ERRORS = 0;
  /**
   * errConsistencies = new String[0]
   */
  public final static String[] errConsistencies      = new String [0];

  /**
   * A shared empty instance that exists only to answer the static min and max length queries.
   */
  private static HKHeader hk = new HKHeader();

  public HKHeader() {
    super(MNEMONIC, NAME);
    setFields();
    calcOffset();
  }


  public HKHeader (byte [] data) throws IllegalDataFieldException {
    this(data, 0);
  }


  public HKHeader (byte [] data, int offset) throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    // The fields must be registered before extract reads the bytes starting at offset. calcOffset
    // runs last, once the fields are set.
    setFields();
    extract(data, offset);
    calcOffset();
  }

  public HKHeader (String descVer, int opState, TimeScale time,
                   TopSSTTime topSSTTime, int topScheduleNumber) {
    super(MNEMONIC, NAME);

    setFields();

    putESCVer(descVer);
    putOpState(opState);
    putTime(time);
    putTopSSTTime(topSSTTime);
    putTopSched(topScheduleNumber);

    // check returns null when the values are consistent; any message it returns is raised as an
    // unchecked exception.
    String errMsg = check();
    if(errMsg != null) throw new IllegalArgumentException(errMsg);

    calcOffset();
  }


  /**
   * The order of these add calls is the order in which the fields are registered in the structure.
   */
  private void setFields() {
    add(new F_ESCVersion());
    add(new F_OpState());
    add(new Timestamp());
    add(new TopSSTTime());
    add(new F_TopSchedule());
  }

  public static int getMinLength() {
    return hk.getMinWholeBytesLength();
  }

  public static int getMaxLength() {
    return hk.getMaxWholeBytesLength();
  }

  public String getESCVer() {
    F_ESCVersion fv;
    // The mnemonic strings used in the getters and setters must match those of the fields added in
    // setFields, or the lookup and cast fail.
    fv = (F_ESCVersion) getProField("ESC_VER");
    return fv.getVersion();
  }

  public int getOpState() {
    return (int) longValue("OP_STATE");
  }

  public TimeScale getTime() {
    Timestamp ts;
    ts = (Timestamp) getProField("TS");
    return  ts.getTimeScale();
  }

  public TimeScale getTopSSTTime() {
    TopSSTTime ts;
    ts = (TopSSTTime) getProField("TOP_SST");
    return  ts.getTimeScale();
  }

  public int getTopSched() {
    return (int) longValue("TOP_SCHED");
  }

  public void putESCVer(String strValue) {
    F_ESCVersion fv;
    fv = (F_ESCVersion) getProField("ESC_VER");
    fv.putVersion(strValue);
  }

  public void putOpState(int value) {
    put("OP_STATE", value);
  }

  public void putTime(TimeScale time) {
    Timestamp ts;
    ts = (Timestamp) getProField("TS");
    ts.putTime(time);
  }

  public void putTopSSTTime(TopSSTTime topSSTTime) {
    put("TOP_SST", topSSTTime);
  }

  public void putTopSSTTime(TimeScale time) {
    try {
      // Building a TopSSTTime can throw a checked exception, which is rethrown as
      // IllegalArgumentException carrying its text.
      putTopSSTTime(new TopSSTTime(time));
    }
    catch(IllegalDataFieldException e) {
      throw new IllegalArgumentException(e.toString());
    }
  }

  public void putTopSched(int value) {
    put("TOP_SCHED", value);
  }

  public String check() {
   return super.check();
 }
}
