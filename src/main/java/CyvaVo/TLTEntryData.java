/*
 * Holds one parsed TLT record: observed and corrected zenith and azimuth angles, a range span in
 * km, a frequency span in kHz, an integer quality, and smoothed and calibration angle pairs. Each
 * text line starts with the signature "TLT " and a seven-character preface that carries a version
 * digit and a three-digit station id; the data fields then sit at fixed columns that differ by
 * version (1 to 3). read seeks to the host entry's offset in its file, reads one line and hands it
 * to fillFromLine, which dispatches on version to column parsers with range checks. Static helpers
 * let a file scanner pull time, station, position and identifier from a raw line without building
 * an entry. add, scalar, zero and prorate support summing, averaging and linear time interpolation
 * of entries.
 */
package CyvaVo;

import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.PersistentEntryData;
import General.ReadOptions;
import General.StrUtil;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;

/**
 * Entries can be summed, scaled and interpolated in time through the TimeProratableData methods
 * below.
 */
public class TLTEntryData extends PersistentEntryData implements TimeProratableData{

  /**
   * Raw and corrected angles, then the range and frequency spans; add combines the spans as
   * minimum and maximum, and scalar and prorate leave them untouched.
   */
  private double
        zenith,
        azimuth,
        correctedZenith,
        correctedAzimuth,
        minRange_km,
        maxRange_km,
        minFreq_kHz,
        maxFreq_kHz;

  private int
        quality;

  /**
   * Only versions 2 and 3 carry these columns; for a version 1 line they are copied from the
   * corrected angles.
   */
  private double
        smoothedZenith,
        smoothedAzimuth,
        zenithForCalibration,
        azimuthForCalibration
        ;

  /**
   * Every TLT line must begin with these four characters; getPreface and getLengthOfPreface throw
   * IOException otherwise.
   */
  public static final String SIGNATURE = "TLT ";

  private static final String
      MSG_UNRECOGNIZABLE_VERSION = "unrecognizable version of TLT-preface",
      MSG_ILLEGAL_VERSION = "illegal version of TLT-preface",
      MSG_DESIGN_ERROR = "design error";

  private static final int
      MIN_VERSION = 1,
      MAX_VERSION = 3,
      VERSION_NOT_SET = -1;

  /**
   * Sentinels stored when a field holds no value; checkDoubleValue skips range checking for them,
   * and the is...Null methods compare against them exactly. Without that skip, zenith's -1 would
   * fail the zenith band, whose lower bound of -1 is exclusive.
   */
  private static final double
      NULL_VALUE_ZENITH = -1.0,
      NULL_VALUE_AZIMUTH = 999.0,
      NULL_VALUE_FREQ = -999.0,
      NULL_VALUE_RANGE = -999.0;

  /**
   * Preface version of the line last parsed, or -1 until fillFromLine or set assigns it.
   */
  private int version = VERSION_NOT_SET;

  public TLTEntryData() {
  }

  /**
   * The host supplies the file name and offset used by read and the time in minutes used by
   * prorate.
   */
  public TLTEntryData(TLTEntry host) throws IOException, IllegalDataFieldException {
    super(host);
  }

  /**
   * Returns MAX_VERSION, the highest preface version that checkVersion accepts.
   */
  public static int getUpToDateVersion() {
    return MAX_VERSION;
  }

  public double getZenith() {
    return zenith;
  }

  public void putZenith(double value) {
    zenith = value;
  }

  public double getAzimuth() {
    return azimuth;
  }

  public void putAzimuth(double value) {
    azimuth = value;
  }

  public double getCorrectedZenith() {
    return correctedZenith;
  }

  public void putCorrectedZenith(double value) {
    correctedZenith = value;
  }

  public double getCorrectedAzimuth() {
    return correctedAzimuth;
  }

  public void putCorrectedAzimuth(double value) {
    correctedAzimuth = value;
  }

  public double getMinRange_km() {
    return minRange_km;
  }

  public void putMinRange_km(double value) {
    minRange_km = value;
  }

  public double getMaxRange_km() {
    return maxRange_km;
  }

  public void putMaxRange_km(double value) {
    maxRange_km = value;
  }

  /**
   * True only when the field holds exactly NULL_VALUE_FREQ, which getFreqValue stores for an
   * all-asterisk field.
   */
  public boolean isMinFreqNull() {
    if (minFreq_kHz == NULL_VALUE_FREQ) {
      return true;
    }
    return false;
  }

  public boolean isMaxFreqNull() {
    if (maxFreq_kHz == NULL_VALUE_FREQ) {
      return true;
    }
    return false;
  }

  public double getMinFreq_kHz() {
    return minFreq_kHz;
  }

  public void putMinFreq_kHz(double value) {
    minFreq_kHz = value;
  }

  public double getMaxFreq_kHz() {
    return maxFreq_kHz;
  }

  public void putMaxFreq_kHz(double value) {
    maxFreq_kHz = value;
  }

  public int getQuality() {
    return quality;
  }

  public void putQuality(int value) {
    quality = value;
  }

  /**
   * Exact comparison with NULL_VALUE_ZENITH; a version 1 line copies the corrected zenith here, so
   * it reads as null only if that value was null too.
   */
  public boolean isSmoothedZenithNull() {
    if (smoothedZenith == NULL_VALUE_ZENITH) {
      return true;
    }
    return false;
  }

  public boolean isSmoothedAzimuthNull() {
    if (smoothedAzimuth == NULL_VALUE_AZIMUTH) {
      return true;
    }
    return false;
  }

  /**
   * Marks the smoothed zenith as absent with the same sentinel that isSmoothedZenithNull tests
   * for.
   */
  public void nullSmoothedZenith() {
    smoothedZenith = NULL_VALUE_ZENITH;
  }

  public void nullSmoothedAzimuth() {
    smoothedAzimuth = NULL_VALUE_AZIMUTH;
  }

  public double getSmoothedZenith() {
    return smoothedZenith;
  }

  public void putSmoothedZenith(double value) {
    smoothedZenith = value;
  }

  public double getSmoothedAzimuth() {
    return smoothedAzimuth;
  }

  public void putSmoothedAzimuth(double value) {
    smoothedAzimuth = value;
  }

  public double getZenithForCalibration() {
    return zenithForCalibration;
  }

  public void putZenithForCalibration(double value) {
    zenithForCalibration = value;
  }

  public double getAzimuthForCalibration() {
    return azimuthForCalibration;
  }

  public void putAzimuthForCalibration(double value) {
    azimuthForCalibration = value;
  }

  /**
   * Copies every data field and the version from the argument, but not the host. A wrong type or
   * null is only reported on standard output, and the method then goes on to the cast.
   */
  public void set(PersistentEntryData entryData) {
    if (! (entryData instanceof TLTEntryData)) {
      System.out.println("TLTEntryData.set: not of TLTEntryData type or null!");
    }
    final TLTEntryData data = (TLTEntryData)entryData;
    zenith = data.zenith;
    azimuth = data.azimuth;
    correctedZenith = data.correctedZenith;
    correctedAzimuth = data.correctedAzimuth;
    minRange_km = data.minRange_km;
    maxRange_km = data.maxRange_km;
    minFreq_kHz = data.minFreq_kHz;
    maxFreq_kHz = data.maxFreq_kHz;
    quality = data.quality;
    smoothedZenith = data.smoothedZenith;
    smoothedAzimuth = data.smoothedAzimuth;
    zenithForCalibration = data.zenithForCalibration;
    azimuthForCalibration = data.azimuthForCalibration;
    version = data.version;

  }

  /**
   * super.clone makes the shallow copy, which keeps the host reference, and set then copies the
   * fields again. On CloneNotSupportedException the error is printed and null is returned.
   */
  public synchronized Object clone() {
    TLTEntryData dataEntry = null;
    try {
      dataEntry = (TLTEntryData)super.clone();
      dataEntry.set(this);
    }
    catch (CloneNotSupportedException e) {
      System.out.println(e.toString());
    }
    return dataEntry;
  }

  /**
   * Prepares an accumulator for add. Angles and quality go to zero. Minimum spans start at
   * Double.MAX_VALUE, so the first added value replaces them. Maximum spans start at
   * Double.MIN_VALUE, the smallest positive double, so any larger added value replaces them.
   * Version goes back to unset.
   */
  public void zero() {
    zenith = 0.0;
    azimuth = 0.0;
    correctedZenith = 0.0;
    correctedAzimuth = 0.0;
    minRange_km = Double.MAX_VALUE;
    maxRange_km = Double.MIN_VALUE;
    minFreq_kHz = Double.MAX_VALUE;
    maxFreq_kHz = Double.MIN_VALUE;
    quality = 0;
    smoothedZenith = 0.0;
    smoothedAzimuth = 0.0;
    zenithForCalibration = 0.0;
    azimuthForCalibration = 0.0;
    version = -1;
  }

  /**
   * Scales the summed angle fields and quality, but not the range and frequency spans that add
   * keeps as extremes. After zero and n calls to add, scalar(1.0 / n) gives the means. Quality is
   * an int, so the compound assignment truncates: 7 * 0.5 becomes 3.
   */
  public void scalar(double scalar) {
    zenith *= scalar;
    azimuth *= scalar;
    correctedZenith *= scalar;
    correctedAzimuth *= scalar;
    smoothedZenith *= scalar;
    smoothedAzimuth *= scalar;
    zenithForCalibration *= scalar;
    azimuthForCalibration *= scalar;
    quality *= scalar;
  }

  /**
   * Adds the argument's angle fields and quality to this entry and widens the range and frequency
   * spans to take in its extremes. Null or a different type throws RuntimeException before any
   * field changes.
   */
  public void add(Object data) {
    if (data != null && data instanceof TLTEntryData) {

    }
    else {
      throw new RuntimeException("data is null or not of TLTEntryData type");
    }
    TLTEntryData tltData = (TLTEntryData)data;
    zenith += tltData.zenith;
    azimuth += tltData.azimuth;
    correctedZenith += tltData.correctedZenith;
    correctedAzimuth += tltData.correctedAzimuth;
    if (tltData.minRange_km < minRange_km)
      minRange_km = tltData.minRange_km;
    if (tltData.maxRange_km > maxRange_km)
      maxRange_km = tltData.maxRange_km;
    if (tltData.minFreq_kHz < minFreq_kHz)
      minFreq_kHz = tltData.minFreq_kHz;
    if (tltData.maxFreq_kHz > maxFreq_kHz)
      maxFreq_kHz = tltData.maxFreq_kHz;
    quality += tltData.quality;
    smoothedZenith += tltData.smoothedZenith;
    smoothedAzimuth += tltData.smoothedAzimuth;
    zenithForCalibration += tltData.zenithForCalibration;
    azimuthForCalibration += tltData.azimuthForCalibration;
  }

  // PROrating functionality for TimeProratableData
  public Object prorate(Object data, TimeScale proratedTime) {
    // Converts the target time to minutes and delegates to the numeric overload.
    return prorate(data, proratedTime.getTimeInMinutes());
  }

  /**
   * Linear interpolation between this entry and data, using their hosts' times. Both entries need
   * hosts with different times, because the coefficient divides by the difference.
   */
  public Object prorate(Object data, double proratedTimeInMinutes) {
    if (data == null || !(data instanceof TLTEntryData)) {
      throw new RuntimeException("data is null or not of TLTEntryData type");
    }
    // The result starts as a copy of this entry with its host cleared, so its range and frequency
    // spans come from this entry unchanged.
    TLTEntryData prorated = (TLTEntryData)clone();
    prorated.host = null;
    TLTEntryData tltData = (TLTEntryData)data;
    // Example: this host at 600 minutes, the data host at 660 and a target of 615 give
    // (615-600)/(660-600) = 0.25, so a zenith moving from 40 to 48 becomes 42. Targets outside the
    // two times give coefficients below 0 or above 1 and extrapolate.
    double proratedCoef = (proratedTimeInMinutes - host.getTimeInMinutes()) /
           (tltData.host.getTimeInMinutes() - host.getTimeInMinutes());

    prorated.zenith += (tltData.zenith - zenith) * proratedCoef;
    prorated.azimuth += (tltData.azimuth - azimuth) * proratedCoef;
    prorated.correctedZenith += (tltData.correctedZenith - correctedZenith) * proratedCoef;
    prorated.correctedAzimuth += (tltData.correctedAzimuth - correctedAzimuth) * proratedCoef;
    // Quality is an int, so the compound assignment truncates the interpolated increment.
    prorated.quality += (tltData.quality - quality) * proratedCoef;
    prorated.smoothedZenith += (tltData.smoothedZenith - smoothedZenith) * proratedCoef;
    prorated.smoothedAzimuth += (tltData.smoothedAzimuth - smoothedAzimuth) * proratedCoef;
    prorated.zenithForCalibration += (tltData.zenithForCalibration - zenithForCalibration) * proratedCoef;
    prorated.azimuthForCalibration += (tltData.azimuthForCalibration - azimuthForCalibration) * proratedCoef;

    return prorated;
  }

  /**
   * Formats the 13 data fields in V3 order, each with the width and decimals of its V3 column,
   * separated by single spaces. The preface, identifier and time are not included.
   */
  public String toTLTString() {
    return FC.DoubleToString(zenith,4,1)+" "+
           FC.DoubleToString(azimuth,5,1)+" "+
           FC.DoubleToString(correctedZenith,4,1)+" "+
           FC.DoubleToString(correctedAzimuth,5,1)+" "+
           FC.DoubleToString(minRange_km,6,1)+" "+
           FC.DoubleToString(maxRange_km,6,1)+" "+
           FC.DoubleToString(minFreq_kHz,7,1)+" "+
           FC.DoubleToString(maxFreq_kHz,7,1)+" "+
           FC.IntegerToString(quality,2)+" "+
           FC.DoubleToString(smoothedZenith,4,1)+" "+
           FC.DoubleToString(smoothedAzimuth,5,1)+" "+
           FC.DoubleToString(zenithForCalibration,4,1)+" "+
           FC.DoubleToString(azimuthForCalibration,5,1)
           ;
  }

  /**
   * Needs a host. It opens the host's file, seeks to its offset and parses exactly one line. An
   * end of file or a blank line raises IOException naming the file and offset, and the reader is
   * closed in every case.
   */
  protected synchronized void read(ReadOptions readOptions) throws IOException,
      IllegalDataFieldException {

    String
        fileName = host.getFileName(),
        line; // entry line
    long
        offset = host.getOffset();
    FileRW
        reader = null;
    final String errUnexpectedEOF = "Unexpected EOF of TLT-file "+ fileName +
        " at position "+ offset;

    try {
      reader = new FileRW(fileName, "r");
      reader.seek(offset);
      if (! reader.ready())
        throw new IOException(errUnexpectedEOF);
      // read first line
      line = reader.readLine();
      if (line == null)
        throw new IOException(errUnexpectedEOF);
      line = line.trim();
      if (line.length() == 0)
        throw new IOException(errUnexpectedEOF);
      fillFromLine(line);
    }
    finally {
      if (reader!=null)
        reader.close();
    }
  }

  /**
   * Scans one record from the reader's current position without filling an entry: it notes the
   * start offset, reads a line and derives station and time from it. Returns null at end of input,
   * on a blank line, or after printing diagnostics for a bad field or unknown station; IOException
   * still reaches the caller.
   */
  public static synchronized TLTEntryLocAndIdent readForReference(FileRW reader, MsgLogManager mlm) throws IOException {
  TLTEntryLocAndIdent locAndIdent;

    TLTEntryLocation location = null;
    TimeScale tm = null;
    Station station;
    String line; // data line with preface
    long
        offset = -1;

      station = null;
      line = null;
      try {
        location = new TLTEntryLocation();
        offset = reader.getFilePointer();

        // read data line
        if (!reader.ready()) return null;
        line = reader.readLine();
        if (line == null){
          return null;
        }
        line = line.trim();
        if (line.length() == 0) return null;

        station = getStation(line);
        tm = getTimeFromLine(line);

        location.offset = offset;
        // Length is the number of bytes the read advanced, line terminator included, so offset
        // plus length is the start of the next record.
        location.length = reader.getFilePointer() - offset;

        locAndIdent = new TLTEntryLocAndIdent();
        locAndIdent.time = tm;
        locAndIdent.station = station;
        locAndIdent.location = location;

        return locAndIdent;
      }

      catch (IllegalDataFieldException ex) {
        System.out.println(ex.toString());
        System.out.println("File: " + reader.getFullFileName());
        System.out.println("Record offset: " + offset +
                           " (0x" + FC.int2HexStr( (int) offset, 8) + ")");
      }
      catch (BadUddException ex) {
        System.out.println(ex.toString());
        System.out.println("File: " + reader.getFullFileName());
        System.out.println("Record offset: " + offset +
                           " (0x" + FC.int2HexStr( (int) offset, 8) + ")");
      }
      return null;
  }

  /**
   * Case-sensitive test for the signature at the very start of the line, so leading spaces make it
   * fail.
   */
  public static boolean isSignaturePresent(String line) {
    return line.startsWith(SIGNATURE);
  }

  /**
   * Drops the signature and the seven-character preface, so for every version the data columns
   * start at index 0 of the result, 11 characters into the original line.
   */
  public static String getLineWithoutPreface(String line) throws IOException {
    return line.substring(getLengthOfPreface(line));
  }

  /**
   * Column parsers get the line without its preface plus the preface length. That length is added
   * only to the column reported in IllegalDataFieldException, so the position refers to the full
   * line. Version is stored before parsing, so it stays set even if a later field fails.
   */
  public void fillFromLine(String line) throws IOException, IllegalDataFieldException {
    version = getVersionFromTLTLine(line);
    final int pL = getLengthOfPreface(line);
    final String lineWithoutPreface = getLineWithoutPreface(line);
    // checkVersion has already limited the version to 1..3, so one of these cases always matches.
    switch (version) {
      case 1:
        fillFromLineV1(lineWithoutPreface, pL);

        break;
      case 2:
        fillFromLineV2(lineWithoutPreface, pL);
        break;
      case 3:
        fillFromLineV3(lineWithoutPreface, pL);
        break;
    }
  }

  /**
   * Version 1 layout: both frequencies are 6 wide, at columns 78 and 85, and quality sits at 92.
   */
  private void fillFromLineV1(String line, int pL) throws IOException, IllegalDataFieldException {
    zenith = getZenithValue(line, pL, 42, 4, "Zenith");
    azimuth = getAzimuthValue(line, pL, 47, 5, "Azimuth");
    correctedZenith = getZenithValue(line, pL, 53, 4, "Corrected Zenith");
    correctedAzimuth = getAzimuthValue(line, pL, 58, 5, "Corrected Azimuth");
    minRange_km = getRangeValue(line, pL, 64, 6, "Minimum Range");
    maxRange_km = getRangeValue(line, pL, 71, 6, "Maximum Range");
    minFreq_kHz = getFreqValue(line, pL, 78, 6, "Minimum Frequency");
    maxFreq_kHz = getFreqValue(line, pL, 85, 6, "Maximum Frequency");
    quality = getQualityValue(line, pL, 92, 2, "Quality");
    // not available in this version
    smoothedZenith = correctedZenith;
    smoothedAzimuth = correctedAzimuth;
    zenithForCalibration = correctedZenith;
    azimuthForCalibration = correctedAzimuth;
  }

  /**
   * Version 2 is the version 1 layout plus four angle columns from 95 to 116; the fallback copies
   * made by fillFromLineV1 are overwritten here.
   */
  private void fillFromLineV2(String line, int pL) throws IOException,
      IllegalDataFieldException {
    fillFromLineV1(line, pL);
    smoothedZenith = getZenithValue(line, pL, 95, 4, "Smoothed Zenith");
    smoothedAzimuth = getAzimuthValue(line, pL, 100, 5, "Smoothed Azimuth");
    zenithForCalibration = getZenithValue(line, pL, 106, 4, "Calibrated Zenith");
    azimuthForCalibration = getAzimuthValue(line, pL, 111, 5, "Calibrated Azimuth");
  }

  /**
   * Version 3 widens both frequency fields to 7 characters, so quality and every later column sit
   * two places to the right of their version 2 positions.
   */
  private void fillFromLineV3(String line, int pL) throws IOException,
      IllegalDataFieldException {
    // column offsets 42 47 53 58 64 71 78 86 94 97 102 108 113
    zenith = getZenithValue(line, pL, 42, 4, "Zenith");
    azimuth = getAzimuthValue(line, pL, 47, 5, "Azimuth");
    correctedZenith = getZenithValue(line, pL, 53, 4, "Corrected Zenith");
    correctedAzimuth = getAzimuthValue(line, pL, 58, 5, "Corrected Azimuth");
    minRange_km = getRangeValue(line, pL, 64, 6, "Minimum Range");
    maxRange_km = getRangeValue(line, pL, 71, 6, "Maximum Range");
    minFreq_kHz = getFreqValue(line, pL, 78, 7, "Minimum Frequency");
    maxFreq_kHz = getFreqValue(line, pL, 86, 7, "Maximum Frequency");
    quality = getQualityValue(line, pL, 94, 2, "Quality");
    smoothedZenith = getZenithValue(line, pL, 97, 4, "Smoothed Zenith");
    smoothedAzimuth = getAzimuthValue(line, pL, 102, 5, "Smoothed Azimuth");
    zenithForCalibration = getZenithValue(line, pL, 108, 4, "Calibrated Zenith");
    azimuthForCalibration = getAzimuthValue(line, pL, 113, 5, "Calibrated Azimuth");
  }

  /**
   * Zenith accepts 0 to 90 after clamping, or the -1 sentinel.
   */
  private double getZenithValue(String line, int prefaceLength, int offset,
                                int length, String fieldName) throws IllegalDataFieldException {
    return getDouble(line, prefaceLength, offset, length, fieldName,
                     0.0, 90.0, NULL_VALUE_ZENITH);
  }

  /**
   * Azimuth accepts 0 to 360 after clamping, or the 999 sentinel.
   */
  private double getAzimuthValue(String line, int prefaceLength, int offset,
                                 int length, String fieldName) throws IllegalDataFieldException {
    return getDouble(line, prefaceLength, offset, length, fieldName,
                     0.0, 360.0, NULL_VALUE_AZIMUTH);
  }

  /**
   * Range accepts 0 to 1500 km after clamping, or the -999 sentinel.
   */
  private double getRangeValue(String line, int prefaceLength, int offset,
                               int length, String fieldName) throws IllegalDataFieldException {
    return getDouble(line, prefaceLength, offset, length, fieldName,
                     0.0, 1500.0, NULL_VALUE_RANGE);
  }

  /**
   * A field of asterisks ending in ".*", such as "*****.*" for width 7, is treated as absent
   * before numeric parsing. Any other field must give 0 to 30000 kHz after clamping, or -999 as
   * written.
   */
  private double getFreqValue(String line, int prefaceLength, int offset,
                              int length, String fieldName) throws IllegalDataFieldException {
    if (line.substring(offset, offset + length).equals(
        StrUtil.repeat('*', length-2) + ".*"))
      return NULL_VALUE_FREQ;

    return getDouble(line, prefaceLength, offset, length, fieldName,
                     0.0, 30000.0, NULL_VALUE_FREQ);
  }

  /**
   * Quality must lie in 0 to 10 inclusive. Unlike the double fields, it has no clamping band and
   * no sentinel.
   */
  private int getQualityValue(String line, int prefaceLength, int offset,
                              int length, String fieldName) throws IllegalDataFieldException {
    return getInteger(line, prefaceLength, offset, length, fieldName, 0, 10);
  }

  /**
   * A result equal to -Double.MAX_VALUE counts as a parse failure and is reported with the field's
   * column in the full line.
   */
  private double getDouble(String line, int prefaceLength, int offset,
                           int length, String fieldName,
                           double minValue, double maxValue, double noValue) throws
      IllegalDataFieldException {
    final double dblDef = - Double.MAX_VALUE;
    double value = FC.StringToDouble(line.substring(offset, offset + length),
                                    -1, dblDef);
    if (value == dblDef)
      throw new IllegalDataFieldException("bad data", fieldName,
                                          prefaceLength + offset, length);
    return checkDoubleValue(value, fieldName, minValue, maxValue, noValue);
  }

  /**
   * Accepts values within a tolerance band just outside [minValue, maxValue] and clamps them to
   * the limits; anything further out throws. For zenith (0, 90), floor and ceil equal the limits,
   * so the band is -1 to 91 exclusive: -0.5 becomes 0, 90.7 becomes 90 and 91.0 throws. For a
   * non-integer limit such as 0.5, floor gives 0, which becomes the exclusive bound.
   */
  private double checkDoubleValue(double value, String fieldName,
                                  double minValue, double maxValue,
                                  double noValue) throws IllegalDataFieldException {
    double
        minCheck = Math.floor(minValue),
        maxCheck = Math.ceil(maxValue);
    if (minCheck == minValue)
      minCheck--;
    if (maxCheck == maxValue)
      maxCheck++;
    // The sentinel bypasses both the band and the clamp, even though -999 and 999 lie outside
    // every band.
    if (value != noValue && (value <= minCheck || value >= maxCheck))
      throw new IllegalDataFieldException("illegal value for field " +
                                          fieldName + ", " + value);
    if (value != noValue) {
      if (value < minValue)
        value = minValue;
      else if (value > maxValue)
        value = maxValue;
    }
    return value;
  }

  /**
   * Integer.MIN_VALUE signals a parse failure, as -Double.MAX_VALUE does in getDouble.
   */
  private int getInteger(String line, int prefaceLength, int offset,
                         int length, String fieldName,
                         int minValue, int maxValue) throws IllegalDataFieldException {
    final int intDef = Integer.MIN_VALUE;
    int value = FC.StringToInteger(line.substring(offset, offset + length),
                                   -1, intDef);
    if (value == intDef)
      throw new IllegalDataFieldException("bad data", fieldName,
                                          prefaceLength + offset, length);
    checkIntValue(value, fieldName, minValue, maxValue);
    return value;
  }

  private void checkIntValue(int value, String fieldName,
                                  int minValue, int maxValue) throws IllegalDataFieldException {
    if (value < minValue || value > maxValue)
      throw new IllegalDataFieldException("illegal value for field " +
                                          fieldName + ", " + value);
  }

  /**
   * Reads the observation time from fixed columns of the line without preface: year 18-21, month
   * 23-24, day 26-27, hour 33-34, minute 36-37 and second 39-40. The length check against the
   * version minimum runs first, so a short line fails with IOException instead of an index error.
   */
  public static TimeScale getTimeFromLine(String line) throws IOException, IllegalDataFieldException {
    final int intDef = Integer.MIN_VALUE;
    int
        pL = 0,
        version = -1,
        minLengthWithoutPreface = -1;

    int
        year,
        month,
        day,
        hour,
        minute,
        sec;
    pL = getLengthOfPreface(line);
    version = getVersionFromTLTLine(line);
    minLengthWithoutPreface = getMinLengthWithoutPreface(version);

    line = getLineWithoutPreface(line);
    if (line.length() < minLengthWithoutPreface) throw new IOException("line too short");

    year = FC.StringToInteger(line.substring(18, 22), -1, intDef);
    if (year == intDef)
      throw new IllegalDataFieldException("bad data", "year", pL + 18, 4);
    month = FC.StringToInteger(line.substring(23, 25), -1, intDef);
    if (month == intDef)
      throw new IllegalDataFieldException("bad data", "month", pL + 23, 2);
    day = FC.StringToInteger(line.substring(26, 28), -1, intDef);
    if (day == intDef)
      throw new IllegalDataFieldException("bad data", "day", pL + 26, 2);
    // Combined validity is left to TimeScale.checkDate and reported over the 10-character date
    // span that starts at the year.
    if (! TimeScale.checkDate(year, month, day))
      throw new IllegalDataFieldException("bad data", "year/month/day", pL + 18,
                                          10);

    hour = FC.StringToInteger(line.substring(33, 35), -1, intDef);
    if (hour == intDef)
      throw new IllegalDataFieldException("bad data", "hour", pL + 33, 2);
    minute = FC.StringToInteger(line.substring(36, 38), -1, intDef);
    if (minute == intDef)
      throw new IllegalDataFieldException("bad data", "minute", pL + 36, 2);
    sec = FC.StringToInteger(line.substring(39, 41), -1, intDef);
    if (sec == intDef) throw new IllegalDataFieldException("bad data", "second", pL + 39, 2);
    if (! TimeScale.checkTime(hour, minute, sec)) throw new IllegalDataFieldException("bad data",
        "hour/minute/second", pL + 33, 8);

    // The month read from the line is passed reduced by one, so a written 01 arrives as 0.
    return new TimeScale(year, month - 1, day, hour, minute, sec);
  }

  /**
   * Minimum length after the preface, summed as field widths plus single separators; it equals the
   * end of the last field the version parses. Version 1 gives 94 (quality ends at 92+2), version 2
   * gives 116 and version 3 gives 118.
   */
  private static int getMinLengthWithoutPreface(int version) {
    int length;
    switch (version) {
      case 1:
        length = 42 + 4 + 1 + 5 + 1 + 4 + 1 + 5 + 1 + 6 + 1 + 6 + 1 + 6 + 1 +
                 6 + 1 + 2;
        break;
      case 2:
        length = (42 + 4 + 1 + 5 + 1 + 4 + 1 + 5 + 1 + 6 + 1 + 6 + 1 + 6 + 1 +
                  6 + 1 + 2 + 1) + (4 + 1 + 5 + 1 + 4 + 1 + 5);
        break;
        case 3:
        length = (42 + 4 + 1 + 5 + 1 + 4 + 1 + 5 + 1 + 6 + 1 + 6 + 1 + 7 + 1 + 7 + 1 + 2 + 1) +
            (4 + 1 + 5 + 1 + 4 + 1 + 5);
        break;

      // Reached only for a version outside 1..3, and every caller has already rejected such a
      // version through checkVersion.
      default:
        throw new RuntimeException(MSG_DESIGN_ERROR);
    }
    return length;
  }

  /**
   * True when both angle pairs and quality are exactly zero, as after zero(); spans and smoothed
   * fields are not considered.
   */
  public boolean noData() {
    if (zenith == 0.0 && azimuth == 0.0 && correctedZenith == 0.0 &&
        correctedAzimuth == 0.0 && quality == 0)
      return true;
    return false;
  }

  /**
   * The station id is the three digits after the version in the preface, looked up through
   * Station.getStationFromUDD.
   */
  public static Station getStation(String line) throws IOException, BadUddException {
  String
         preface = getPreface(line);
  final int
         sid = getSIDFromPreface(preface);
    return Station.getStationFromUDD(sid);
  }

  /**
   * Returns the first five characters after the preface in upper case, or null when the rest of
   * the line is shorter than five.
   */
  public static String getURSI(String line) throws IOException {
  String
         URSI = null,
         lineWithoutPreface;
  final int
         version;
  int
     start = 0,
     length = 0;
    version = getVersionFromTLTLine(line);
    lineWithoutPreface = getLineWithoutPreface(line);

    switch (version) {
      case 1:
      case 2:
      case 3:
        start = 0;
        length = 5;
        if (lineWithoutPreface.length() >= start + length)
          URSI = lineWithoutPreface.substring(start, start + length).
              toUpperCase();
        break;
      default:
        throw new RuntimeException(MSG_DESIGN_ERROR);
    }

    return URSI;
  }

  /**
   * Returns the seven preface characters after the signature: 'V', the version digit, a space, the
   * three-digit station id and one further character that nothing here reads.
   */
  private static String getPreface(String line) throws IOException {
    if (isSignaturePresent(line)) {
      return line.substring(SIGNATURE.length(), getLengthOfPreface(line));
    }
    else throw new IOException("No signature found");
  }

  /**
   * Validation happens inside getVersionFromPreface, so any value returned here is 1, 2 or 3.
   */
  private static int getVersionFromTLTLine(String line) throws IOException {
    String preface = getPreface(line);
    return getVersionFromPreface(preface);
  }

  /**
   * The preface must start with 'V', a digit and a space, and the digit is then checked against
   * MIN_VERSION and MAX_VERSION, so V0 or V9 raise IOException. The short-line message adds the
   * signature length so that it reports a full-line length.
   */
  private static int getVersionFromPreface(String preface) throws IOException {
    int version;
    if (preface.length() < 3) throw new IOException("line is too short, " +
      (SIGNATURE.length() +
       preface.length()));
    if (!(preface.charAt(0) == 'V')) throw new IOException(MSG_UNRECOGNIZABLE_VERSION);
    if (!Character.isDigit(preface.charAt(1))) throw new IOException(MSG_UNRECOGNIZABLE_VERSION);
    if (!(preface.charAt(2) == ' ')) throw new IOException(MSG_UNRECOGNIZABLE_VERSION);
    version = (preface.charAt(1) - '0');
    checkVersion(version);
    return version;
  }

  /**
   * Gives 4 + 7 = 11 for versions 1 to 3. The version is read from the whole remainder after the
   * signature, and that remainder must still hold all seven preface characters.
   */
  private static int getLengthOfPreface(String line) throws IOException {
    int
      length = 0,
      lineLength = line.length();

    if (isSignaturePresent(line)) {
      length = SIGNATURE.length();
      line = line.substring(SIGNATURE.length());
      int version = getVersionFromPreface(line);
      switch (version) {
        case 1:
        case 2:
        case 3:
          length += 7;
          if (line.length() < 7)
            throw new IOException("line is too short, " + lineLength);
          break;
        default:
          throw new RuntimeException(MSG_DESIGN_ERROR);
      }
    }
    else throw new IOException("No signature found");
    return length;
  }

  /**
   * Latitude is 5 characters wide at columns 6 to 10 after the preface and must pass
   * StrUtil.isFloatingPointNumber before conversion.
   */
  public static double getLatitude(String line) throws IOException, IllegalDataFieldException {
    int
        version = getVersionFromTLTLine(line),
        lineLength = line.length();
    double
        lat;

    line = getLineWithoutPreface(line);

    switch (version) {
      case 1:
      case 2:
      case 3:
        int
            start = 6,
            length = 5;
        if (line.length() >= start + length) {
          String strLat = line.substring(start, start + length);
          if (StrUtil.isFloatingPointNumber(strLat)) {
            lat = FC.StringToDouble(strLat);
          }
          else throw new IllegalDataFieldException("latitude field is invalid, " + strLat);
        }
        else throw new IOException("line is too short, " + lineLength);
        break;
      default:
        throw new RuntimeException(MSG_DESIGN_ERROR);
    }

    // Same tolerance scheme as checkDoubleValue: values strictly between -91 and 91 are kept and
    // clamped to -90..90, so -90.4 becomes -90; anything else throws.
    if (lat <= - 90 - 1 || lat >= 90 + 1)
      throw new IllegalDataFieldException("latitude field value is illegal, " +
                                          lat);
    if (lat < - 90)
      lat = - 90;
    if (lat > 90)
      lat = 90;
    return lat;
  }

  /**
   * Longitude follows latitude after one separator and is 5 characters wide at columns 12 to 16.
   */
  public static double getLongitude(String line) throws IOException, IllegalDataFieldException {
    int
        version = getVersionFromTLTLine(line),
        lineLength = line.length();
    double
        lon;

     line = getLineWithoutPreface(line);

    switch (version) {
      case 1:
      case 2:
      case 3:
        int
            start = 6 + 5 + 1,
            length = 5;
        if (line.length() >= start + length) {
          String strLon = line.substring(start, start + length);
          if (StrUtil.isFloatingPointNumber(strLon))
            lon = FC.StringToDouble(strLon);
          else throw new IllegalDataFieldException("longitude field is invalid, " + strLon);
        }
        else throw new IOException("line is too short, " + lineLength);
        break;
      default:
        throw new RuntimeException(MSG_DESIGN_ERROR);
    }

    // Values strictly between -1 and 361 are accepted and clamped to 0..360, so 360.6 becomes 360;
    // values at or below -1 throw.
    if (lon <= - 1 || lon >= 360 + 1)
      throw new IllegalDataFieldException("longitude field value is illegal, " +
                                          lon);
    if (lon < 0)
      lon = 0;
    if (lon > 360)
      lon = 360;
    return lon;
  }

  /**
   * Raising MAX_VERSION also needs new cases in every version switch, because each switch's
   * default throws a design-error RuntimeException.
   */
  private static void checkVersion(int version) throws IOException {
    if (!(version >= MIN_VERSION && version <= MAX_VERSION))
      throw new IOException(MSG_ILLEGAL_VERSION+", "+version);
  }

  /**
   * Preface characters 3 to 5 must all be digits, so the resulting id falls in 0 to 999.
   */
  private static int getSIDFromPreface(String preface) throws IOException {
    int version = getVersionFromPreface(preface);
    switch (version) {
      case 1:
      case 2:
      case 3:
        String s = preface.substring(3, 6);
        if (!StrUtil.isOnlyDigits(s))
          throw new IOException("unrecognizable SID, " + s);
        return FC.StringToInteger(s);
      default:
        throw new RuntimeException(MSG_DESIGN_ERROR);
    }
  }
}
