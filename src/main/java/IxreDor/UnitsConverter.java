package IxreDor;

import General.C;
import General.FC;
import General.Quantities.MeasureCat;
import General.Quantities.U_km;
import General.Quantities.U_s;
import General.Quantities.Units;

import IxreDor.Data.FieldDesc;

import java.util.Hashtable;

public class UnitsConverter {

  public static final int FORMAT_LENGTH_INDEX = 0;
  public static final int FORMAT_DECIMALS_INDEX = 1;
  public static final int FORMAT_INCREMENT_INDEX = 2;
  private static final int FORMAT_NUMBER_OF_ELEMENTS = 3;

  private static final Units<?> FREQ_COARSE_UNITS = Const.getFreqCoarseUnits();
  private static final Units<?> FREQ_FINE_UNITS = Const.getFreqFineUnits();
  private static final Units<?> DISTANCE_UNITS = Const.getDistanceUnits();

  private static Hashtable<FormatDescKey, double[]> table = new Hashtable();

  /**
   * @param value [of a value field in raw form]
   * @param fieldDesc [related to a value field]
   * @param units [new displayed units]
   * @return [value in displayed Units]
   */
  public static double toHuman(int value, FieldDesc fieldDesc, Units<?> units) {
    return toHuman(value, fieldDesc, units, 1);
  }

  /**
   * @param value [of a value field in raw form]
   * @param fieldDesc [related to a value field]
   * @param units [new, displayed units]
   * @param unitsFactor [prescribed value truncation]
   * @return [value in displayed Units truncated according to prescribed rounding,
   * rounded value in units according to Const]
   */
  public static double toHuman(int value, FieldDesc fieldDesc, Units<?> units, int unitsFactor) {
    // Integer division drops the remainder toward zero, e.g. value 1234 with unitsFactor 100
    // becomes 1200, and -1234 becomes -1200.
    value = (value / unitsFactor) * unitsFactor;
    return convert(value, fieldDesc.getExtUnits(), units);
  }

  /**
   * @param value [in displayed Units]
   * @param fieldDesc [related to a value field]
   * @param units [old, displayed units]
   * @return [value raw form in ExtUnits]
   */
  public static int fromHuman(double value, FieldDesc fieldDesc, Units<?> units) {
    // Rounds to the nearest raw integer, so toHuman followed by fromHuman returns the original raw
    // value when no unitsFactor truncation applied.
    return (int)Math.round(convert(value, units, fieldDesc.getExtUnits()));
  }

  /**
   * @param fieldDesc [related to a value field]
   * @param units [new, displayed units]
   * @return [length of the number corresponding to the maximum integer number that may appear for this value field including sign]
   */
  public static int getLength(FieldDesc fieldDesc, Units<?> units) {
    return (int)getFormatDesc(fieldDesc, units)[FORMAT_LENGTH_INDEX];
  }

  /**
   * @param fieldDesc [related to a value field]
   * @param units [new, displayed units]
   * @return [number of digits after a decimal point that will be used to print this value according to rounding in Const and displayed Units]
   */
  public static int getDecimals(FieldDesc fieldDesc, Units<?> units) {
    return (int)getFormatDesc(fieldDesc, units)[FORMAT_DECIMALS_INDEX];
  }

  /**
   * @param fieldDesc [related to a value field]
   * @param units [new, displayed units]
   * @return [meaningful step corresponding to raw units to increase/decrease this value field according to rounding in Const and displayed Units]
   */
  public static double getIncrement(FieldDesc fieldDesc, Units<?> units) {
    return getFormatDesc(fieldDesc, units)[FORMAT_INCREMENT_INDEX];
  }

  public static double roundCoarseFreq(double value, Units<?> units) {
    return round(value, units, FREQ_COARSE_UNITS);
  }

  public static double truncateCoarseFreq(double value, Units<?> units) {
    return truncate(value, units, FREQ_COARSE_UNITS);
  }

  public static double roundFineFreq(double value, Units<?> units) {
    return round(value, units, FREQ_FINE_UNITS);
  }

  public static double truncateFineFreq(double value, Units<?> units) {
    return truncate(value, units, FREQ_FINE_UNITS);
  }

  public static double roundDistance(double value, Units<?> units) {
    return round(value, units, DISTANCE_UNITS);
  }

  public static double truncateDistance(double value, Units<?> units) {
    return truncate(value, units, DISTANCE_UNITS);
  }

  // ROUTINES

  /**
   * @param value [value in displayed Units]
   * @param units [displayed Units]
   * @param mainUnits [Units whose unit step gives the rounding increment]
   * @return [rounded value in displayed Units]
   */
  public static double round(double value, Units<?> units, Units<?> mainUnits) {

    // get increment in displayed Units
    double inc = convert(1.0, mainUnits, units);

    // rint rounds halves to the even multiple, e.g. value 2.5 with inc 1 gives 2.0, and 3.5 gives
    // 4.0.
    return inc * Math.rint(value / inc);
  }

  /**
   * @param value [value in displayed Units]
   * @param units [displayed Units]
   * @param mainUnits [Units whose unit step gives the truncation increment]
   * @return [truncated value in displayed Units]
   */
  public static double truncate(double value, Units<?> units, Units<?> mainUnits) {

    // get increment in displayed Units
    double inc = convert(1.0, mainUnits, units);

    // floor truncates toward negative infinity, so -1.5 with inc 1 gives -2.0, not -1.0.
    return inc * Math.floor(value / inc);
  }

  /**
   * @param fieldDesc [related to a value field]
   * @param units [new, displayed units]
   * @return [[0] - length of the number corresponding to the maximum integer number that may appear for this value field including sign
   * [1] - number of digits after a decimal point that will be used to print this value according to rounding in Const and displayed Units
   * [2] - meaningful step corresponding to raw units to increase/decrease this value field according to rounding in Const and displayed Units]
   */
  private static double[] getFormatDesc(FieldDesc fieldDesc, Units<?> units) {

    // Results are cached per field and display units pair; FormatDescKey equality decides cache
    // hits.
    FormatDescKey fdk = new FormatDescKey(fieldDesc, units);
    double[] fmt = table.get(fdk);
    if (fmt != null) return fmt;

    // create fmt

    fmt = new double[FORMAT_NUMBER_OF_ELEMENTS];
    Units<?> mainUnits = fieldDesc.getExtUnits();
    double maxValue = round(convert(fieldDesc.getMaxValue(), mainUnits, units), units, mainUnits);

    // The increment is one raw unit expressed in display units, e.g. 1 m raw shown in km gives
    // 0.001.
    fmt[FORMAT_INCREMENT_INDEX] = convert(1.0, mainUnits, units);
    // At most 5 decimals are kept, so increments finer than that are cut to 5 digits when counting
    // decimals.
    String incAsStr = FC.doubleToString(fmt[FORMAT_INCREMENT_INDEX], 5, true);
    int pointPos = incAsStr.indexOf('.');
    if (pointPos == -1)
    {
      fmt[FORMAT_DECIMALS_INDEX] = 0;
      fmt[FORMAT_LENGTH_INDEX] = ("" + (int)maxValue).length();
    }
    else
    {
      // This is the count of characters after the point, e.g. "0.025" has the point at 1 and
      // length 5, giving 3 decimals.
      fmt[FORMAT_DECIMALS_INDEX] = incAsStr.length() - pointPos;
      // Length is the integer part of the maximum value plus the point plus the decimals, e.g. max
      // 1500 with 3 decimals gives 4 + 1 + 3 = 8.
      fmt[FORMAT_LENGTH_INDEX] = ("" + (int)maxValue).length() + 1 + fmt[FORMAT_DECIMALS_INDEX];
    }
    // Two threads may both compute the same entry; both results are equal, so the later put does
    // no harm.
    table.put(fdk, fmt);

    return fmt;
  }

  /**
   * @param value [value in unitsFrom]
   * @param unitsFrom [old Units]
   * @param unitsTo [new Units]
   * @return [value in unitsTo]
   */
  public static double convert(double value, Units<?> unitsFrom, Units<?> unitsTo) {
    
    MeasureCat unitCatFrom = unitsFrom.getCategory();
    MeasureCat unitCatTo = unitsTo.getCategory();
    if (unitCatFrom == unitCatTo)
      return unitsFrom.qy(value).get(unitsTo);
    // length <-> time conversions assume round-trip propagation at 300000 km/s
    else if (unitCatFrom == MeasureCat.getLength() && unitCatTo == MeasureCat.getTime()) {
      // Length is treated as a one-way range, so time is the two-way delay, e.g. 150 km gives 2 *
      // 150 / 300000 = 0.001 s.
      value = 2.0 * (unitsFrom.qy(value).get(U_km.get())) / C.ROUNDED_SPEED_OF_LIGHT_KM_PER_S;
      return U_s.get().qy(value).get(unitsTo);
    }
    else if (unitCatFrom == MeasureCat.getTime() && unitCatTo == MeasureCat.getLength()) {
      // Inverse of the length to time case, e.g. 0.001 s gives 0.5 * 0.001 * 300000 = 150 km.
      value = 0.5 * (unitsFrom.qy(value).get(U_s.get()) * C.ROUNDED_SPEED_OF_LIGHT_KM_PER_S);
      return U_km.get().qy(value).get(unitsTo);
    }
    else
      throw new RuntimeException("incomparable units, " + unitsFrom.getName() + " and " + unitsTo.getName());
  }

  // INNER TYPES

  private static class FormatDescKey {

    private FieldDesc fieldDesc;
    private Units<?> units;

    private FormatDescKey(FieldDesc fieldDesc, Units<?> units) {

      if (fieldDesc == null) throw new IllegalArgumentException("fieldDesc");
      if (units == null) throw new IllegalArgumentException("units");

      this.fieldDesc = fieldDesc;
      this.units = units;
    }

    public boolean equals(Object object) {

      if (object == null || !(object instanceof FormatDescKey)) return false;
      FormatDescKey fdk = (FormatDescKey)object;
      
      // Equality uses FieldDesc and Units equals, while the hash uses only the mnemonic and the
      // name; equal keys must also agree on those strings.
      if (fieldDesc.equals(fdk.fieldDesc) && units.equals(fdk.units)) return true;
      return false;
    }

    public String toString() {
      return fieldDesc.toString() + "," + units.toString();
    }

    /*
     * hashCode is correct only if 2-st should-be-equals FormatDescKey
     * hold the same string value both FieldDesc.mnemonic and Units.name.
     */
    public int hashCode() {
      // A plain sum of character codes, so anagram mnemonics or names collide; this costs only
      // lookup speed, not correctness.
      return sum(fieldDesc.getMnemonic()) + sum(units.getName());
    }

    private int sum(String str) {
      
      int sum = 0;
      for (int i = 0; i < str.length(); i++)
        sum += str.charAt(i);
      return sum;
    }

  }

}
