package BRIRIRIX.Data;

import BRIRIRIX.Data.Time.Timestamp;

import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.Units;
import General.TimeScale;

import IxreDor.Data.FieldStruct;

/**
 * Auto-drift message made of a timestamp, then the F-layer height and frequency, then the E-layer
 * height and frequency, in this order.
 */
public class AutodriftMessage extends FieldStruct {

  /**
   * MNEMONIC = "AUTO_DRIFT_MSG"
   */
  public final static String      MNEMONIC = "AUTO_DRIFT_MSG";
  /**
   * NAME = "Auto-drift Message"
   */
  public final static String      NAME     = "Auto-drift Message";

  /**
   * NUMBER_OF_CONSISTENCY_ERRORS = 0
   */
  public final static int    NUMBER_OF_CONSISTENCY_ERRORS = 0;
  /**
   * errConsistencies = new String[0]
   */
  public final static String[] errConsistencies      = new String [0];

  /**
   * Prototype instance used only to answer the static length queries.
   */
  private static AutodriftMessage adm = new AutodriftMessage();

  public AutodriftMessage() {
    super(MNEMONIC, NAME);
    setFields();
    // Offsets are computed after the fields are added, and in the other constructors after the
    // data is filled.
    calcOffset();
  }

  public AutodriftMessage(byte[] data) throws IllegalDataFieldException {
    this(data, 0);
  }

  public AutodriftMessage (byte[] data, int offset)
      throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    setFields();
    // Reads the fields starting at the given offset in the byte array and throws if a field is not
    // valid.
    extract(data, offset);
    calcOffset();
  }

  public AutodriftMessage(TimeScale time, double approxHeightFLayer_km,
                          double recmndFreqFLayer_kHz, double approxHeightELayer_km,
                          double recmndFreqELayer_kHz)
                          throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    setFields();
    putTime(time);
    putApproxHeightFLayer_km(approxHeightFLayer_km);
    putRecmndFreqFLayer_kHz(recmndFreqFLayer_kHz);
    putApproxHeightELayer_km(approxHeightELayer_km);
    putRecmndFreqELayer_kHz(recmndFreqELayer_kHz);

    // Values are checked against the field limits after all of them are set; a failure comes out
    // as an IllegalArgumentException, not the checked field exception.
    String errMsg = check();
    if(errMsg != null) throw new IllegalArgumentException(errMsg);

    calcOffset();
   }

  /**
   * The order of the add calls fixes the field order in the byte layout, so reordering changes the
   * format.
   */
  private void setFields() {
    add(new Timestamp());
    add(new F_ApproxHeightFLayer());
    add(new F_RecmndFreqFLayer());
    add(new F_ApproxHeightELayer());
    add(new F_RecmndFreqELayer());
  }

  public static int getMinLength() {
    return adm.getMinWholeBytesLength();
  }

  public static int getMaxLength() {
    return adm.getMaxWholeBytesLength();
  }

  public TimeScale getTime() {
    Timestamp ts;
    // The timestamp is looked up under the mnemonic "TS", which the Timestamp field must carry.
    ts = (Timestamp) getProField("TS");
    return  ts.getTimeScale();
  }

  /**
   * Approximate height of F-layer, in field units
   * @return int
   */
  public int getApproxHeightFLayer() {
    // Raw stored value in the field's own units; the _km and Units getters convert from it.
    return (int) longValue(FD_ApproxHeightFLayer.MNEMONIC);
  }

  /**
   * Approximate height of F-layer, km
   * @return int, km
   */
  public int getApproxHeightFLayer_km() {
    // Converted to km and then cast to int, so fractions are truncated toward zero.
    return (int) getApproxHeightFLayer(U_km.get());
  }

  /**
   * Approximate height of F-layer, unit
   * @param units Units<?> - requested units
   * @return double
   */
  public double getApproxHeightFLayer(Units<?> units) {
    // Turns the raw field value into a quantity in the field's external units, then gives it in
    // the requested units.
    return FD_ApproxHeightFLayer.desc.getExtUnits().qy(getApproxHeightFLayer()).get(units);
  }

  /**
   * Recommended frequency for F-layer, kHz
   * @return int, kHz
   */
  public int getRecmndFreqFLayer() {
    return (int) longValue(FD_RecmndFreqFLayer.MNEMONIC);
  }

  /**
   * Recommended frequency for F-layer, kHz
   * @return int, kHz
   */
  public int getRecmndFreqFLayer_kHz() {
    return (int) getRecmndFreqFLayer(U_kHz.get());
  }

  /**
   * Recommended frequency for F-layer, unit
   * @param units Units<?> - requested units
   * @return double
   */
  public double getRecmndFreqFLayer(Units<?> units) {
    return FD_RecmndFreqFLayer.desc.getExtUnits().qy(getRecmndFreqFLayer()).get(units);
  }

  /**
   * Approximate height of E-layer, in field units
   * @return int
   */
  public int getApproxHeightELayer() {
    return (int) longValue(FD_ApproxHeightELayer.MNEMONIC);
  }

  /**
   * Approximate height of E-layer, km
   * @return int, km
   */
  public int getApproxHeightELayer_km() {
    return (int) getApproxHeightELayer(U_km.get());
  }

  /**
   * Approximate height of E-layer, unit
   * @param units Units<?> - requested units
   * @return double
   */
  public double getApproxHeightELayer(Units<?> units) {
    return FD_ApproxHeightELayer.desc.getExtUnits().qy(getApproxHeightELayer()).get(units);
  }

  /**
   * Recommended frequency for E-layer, kHz
   * @return int, kHz
   */
  public int getRecmndFreqELayer() {
    return (int) longValue(FD_RecmndFreqELayer.MNEMONIC);
  }

  /**
   * Recommended frequency for E-layer, kHz
   * @return int, kHz
   */
  public int getRecmndFreqELayer_kHz() {
    return (int) getRecmndFreqELayer(U_kHz.get());
  }

  /**
   * Recommended frequency for E-layer, unit
   * @param units Units<?> - requested units
   * @return double
   */
  public double getRecmndFreqELayer(Units<?> units) {
    return FD_RecmndFreqELayer.desc.getExtUnits().qy(getRecmndFreqELayer()).get(units);
  }

  public void putTime(TimeScale time) {
    Timestamp ts;
    ts = (Timestamp) getProField("TS");
    ts.putTime(time);
  }
  /**
   * Approximate height of F-layer, in field units
   * @param value int
   */
  public void putApproxHeightFLayer(int value) {
    put(FD_ApproxHeightFLayer.MNEMONIC, value);
  }

  /**
   * Approximate height of F-layer, km
   * @param value double, km
   */
  public void putApproxHeightFLayer_km(double value) {
    putApproxHeightFLayer(value, U_km.get());
  }

  /**
   * Approximate height of F-layer, unit
   * @param value double, units
   * @param units Units<?> - input units
   */
  public void putApproxHeightFLayer(double value, Units<?> units) {
    // Converts the input into the field's external units and truncates to int before storing, so
    // fractions below one field unit are lost.
    putApproxHeightFLayer((int) units.qy(value).get(FD_ApproxHeightFLayer.desc.getExtUnits()));
  }

  /**
   * Recommended frequency for F-layer, kHz
   * @param value int, kHz
   */
  public void putRecmndFreqFLayer(int value) {
    put(FD_RecmndFreqFLayer.MNEMONIC, value);
  }

  /**
   * Recommended frequency for F-layer, kHz
   * @param value double, kHz
   */
  public void putRecmndFreqFLayer_kHz(double value) {
    putRecmndFreqFLayer(value, U_kHz.get());
  }

  /**
   * Recommended frequency for F-layer, unit
   * @param value double, unit
   * @param units Units<?> - input units
   */
  public void putRecmndFreqFLayer(double value, Units<?> units) {
    // Truncated to int in the field units; for example 3500.7 kHz is stored as 3500.
    putRecmndFreqFLayer((int) units.qy(value).get(FD_RecmndFreqFLayer.desc.getExtUnits()));
  }

  /**
   * Approximate height of E-layer, in field units
   * @param value int
   */
  public void putApproxHeightELayer(int value) {
    put(FD_ApproxHeightELayer.MNEMONIC, value);
  }

  /**
   * Approximate height of E-layer, km
   * @param value double, km
   */
  public void putApproxHeightELayer_km(double value) {
    putApproxHeightELayer(value, U_km.get());
  }

  /**
   * Approximate height of E-layer, unit
   * @param value double, units
   * @param units Units<?> - input units
   */
  public void putApproxHeightELayer(double value, Units<?> units) {
    putApproxHeightELayer((int) units.qy(value).get(FD_ApproxHeightELayer.desc.getExtUnits()));
  }

  /**
   * Recommended frequency for E-layer, kHz
   * @param value int, kHz
   */
  public void putRecmndFreqELayer(int value) {
    put(FD_RecmndFreqELayer.MNEMONIC, value);
  }

  /**
   * Recommended frequency for E-layer, kHz
   * @param value double, kHz
   */
  public void putRecmndFreqELayer_kHz(double value) {
    putRecmndFreqELayer(value, U_kHz.get());
  }

  /**
   * Recommended frequency for E-layer, unit
   * @param value double, unit
   * @param units Units<?> - input units
   */
  public void putRecmndFreqELayer(double value, Units<?> units) {
    putRecmndFreqELayer((int) units.qy(value).get(FD_RecmndFreqELayer.desc.getExtUnits()));
  }

  /**
   * Adds no checks of its own beyond the base structure check; null means no error.
   */
  public String check() {
    return super.check();
  }
}
