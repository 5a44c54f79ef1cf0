package CyvaVo;

import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.MsgLogManager;
import General.PersistentEntryData;
import General.ReadOptions;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Data of a DVL (drift velocity) entry: the velocity components Vx, Vy, Vz, the horizontal speed
 * Vh and its azimuth, each with its error, in a local coordinate system, and (from version 2)
 * the heights and frequencies the velocity was found from.
 * <p>A DVL line (see DVLEntry.toDVLStr) is "DVL V&lt;version&gt; &lt;sid&gt; ", the URSI code (5),
 * latitude and longitude (F6.1), date yyyy.MM.dd, day of year, time HH:mm:ss, then the values of
 * toDVLString: the coordinate system (short name), Vx, Vx error, Vy, Vy error, Vz, Vz error,
 * Vh, Vh error, azimuth, azimuth error and, from version 2, the low and upper height and the low
 * and upper frequency, separated by blanks.
 */
public class DVLEntryData extends PersistentEntryData implements TimeProratableData
{
  private static final String SIGNATURE = "DVL V";

  private double vx, vy, vz, vh, az;
  private double vx_err, vy_err, vz_err, vh_err, az_err;
  private LocalCoordSys coord = LocalCoordSys.GEO;
  private double lowHgt, upperHgt, lowFreq, upperFreq;
  /**
   * True until a velocity is put, read from a line, or cleared by zero(); putting only errors or
   * limits leaves it true.
   */
  private boolean noData = true;

  public DVLEntryData()
  {
  }

  public DVLEntryData(DVLEntry host) throws IOException, IllegalDataFieldException
  {
    super(host);
  }

  // values =======================================================================================
  public double getVX() { return vx; }
  /**
   * Only the five velocity putters clear noData; the error and limit putters below do not.
   */
  public void putVX(double v) { vx = v; noData = false; }
  public double getVY() { return vy; }
  public void putVY(double v) { vy = v; noData = false; }
  public double getVZ() { return vz; }
  public void putVZ(double v) { vz = v; noData = false; }
  public double getVH() { return vh; }
  public void putVH(double v) { vh = v; noData = false; }
  public double getAZ() { return az; }
  public void putAZ(double v) { az = v; noData = false; }
  public double getVX_err() { return vx_err; }
  public void putVX_err(double v) { vx_err = v; }
  public double getVY_err() { return vy_err; }
  public void putVY_err(double v) { vy_err = v; }
  public double getVZ_err() { return vz_err; }
  public void putVZ_err(double v) { vz_err = v; }
  public double getVH_err() { return vh_err; }
  public void putVH_err(double v) { vh_err = v; }
  public double getAZ_err() { return az_err; }
  public void putAZ_err(double v) { az_err = v; }
  public LocalCoordSys getCoord() { return coord; }
  public void putCoord(LocalCoordSys value) { coord = value; }
  public double getLowHgt() { return lowHgt; }
  public void putLowHgt(double v) { lowHgt = v; }
  public double getUpperHgt() { return upperHgt; }
  public void putUpperHgt(double v) { upperHgt = v; }
  public double getLowFreq() { return lowFreq; }
  public void putLowFreq(double v) { lowFreq = v; }
  public double getUpperFreq() { return upperFreq; }
  public void putUpperFreq(double v) { upperFreq = v; }

  /** True until velocities are set or read. */
  public boolean noData() { return noData; }

  public String getCoordSystemAsShortStr() { return coord.shortName(); }
  public String getCoordSystemAsShortStr(boolean initialCaps) { return caps(coord.shortName(), initialCaps); }
  public String getCoordSystemAsStr() { return coord.fullName(); }
  public String getCoordSystemAsStr(boolean initialCaps) { return caps(coord.fullName(), initialCaps); }

  /** With initialCaps the first letter upper case and the rest lower case, else all upper case. */
  private static String caps(String s, boolean initialCaps)
  {
    // With initialCaps an empty s throws StringIndexOutOfBoundsException from substring(0, 1).
    return initialCaps ? s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase() : s.toUpperCase();
  }

  // arithmetic ===================================================================================
  public void set(PersistentEntryData entryData)
  {
    // Throws ClassCastException when entryData is not a DVLEntryData. Only the values are copied,
    // not the host.
    DVLEntryData d = (DVLEntryData)entryData;
    vx = d.vx; vy = d.vy; vz = d.vz; vh = d.vh; az = d.az;
    vx_err = d.vx_err; vy_err = d.vy_err; vz_err = d.vz_err; vh_err = d.vh_err; az_err = d.az_err;
    coord = d.coord;
    lowHgt = d.lowHgt; upperHgt = d.upperHgt; lowFreq = d.lowFreq; upperFreq = d.upperFreq;
    noData = d.noData;
  }

  public synchronized Object clone()
  {
    // The clone gets the values that set() copies, not this entry's host.
    DVLEntryData d = new DVLEntryData();
    d.set(this);
    return d;
  }

  /** Sets the velocities and their errors to 0. */
  public void zeroVelData()
  {
    vx = vy = vz = vh = az = 0.0;
    vx_err = vy_err = vz_err = vh_err = az_err = 0.0;
  }

  /**
   * Resets the data as an accumulator for add(): values 0, the height and frequency minima at
   * Double.MAX_VALUE and the maxima at -Double.MAX_VALUE.
   */
  public void zero()
  {
    zeroVelData();
    // The extremes start at the opposite ends, so the first add() takes the added limits. For
    // example, min(Double.MAX_VALUE, 100.0) is 100.0.
    lowHgt = lowFreq = Double.MAX_VALUE;
    upperHgt = upperFreq = -Double.MAX_VALUE;
    // An accumulator counts as data even before any add().
    noData = false;
  }

  /** Scales the velocities and errors, e.g. by 1/n after n add() calls; limits stay. */
  public void scalar(double scalar)
  {
    // For example, after adding 10 and 20 m/s, scalar(0.5) gives 15.
    vx *= scalar; vy *= scalar; vz *= scalar; vh *= scalar; az *= scalar;
    vx_err *= scalar; vy_err *= scalar; vz_err *= scalar; vh_err *= scalar; az_err *= scalar;
  }

  /** Sums the velocities and errors of data; the limits keep the extremes. */
  public void add(Object data)
  {
    if (!(data instanceof DVLEntryData)) throw new RuntimeException("data is null or not of DVLEntryData type");
    DVLEntryData d = (DVLEntryData)data;
    // coord and noData stay as this entry's values; only the velocities, errors and limits change.
    vx += d.vx; vy += d.vy; vz += d.vz; vh += d.vh; az += d.az;
    vx_err += d.vx_err; vy_err += d.vy_err; vz_err += d.vz_err; vh_err += d.vh_err; az_err += d.az_err;
    lowHgt = Math.min(lowHgt, d.lowHgt);
    upperHgt = Math.max(upperHgt, d.upperHgt);
    lowFreq = Math.min(lowFreq, d.lowFreq);
    upperFreq = Math.max(upperFreq, d.upperFreq);
  }

  public Object prorate(Object data, TimeScale proratedTime)
  {
    return prorate(data, proratedTime.getTimeInMinutes());
  }

  /**
   * The values at proratedTimeInMinutes, linearly between this entry and data (by the times of
   * their hosts); the limits and the coordinate system are this entry's. The result has no host.
   */
  public Object prorate(Object data, double proratedTimeInMinutes)
  {
    if (!(data instanceof DVLEntryData)) throw new RuntimeException("data is null or not of DVLEntryData type");
    DVLEntryData d = (DVLEntryData)data;
    DVLEntryData p = (DVLEntryData)clone();
    // Both this entry and data need a host. The span is in minutes and runs from this host's time
    // to data's host time.
    double span = d.host.getTimeInMinutes() - host.getTimeInMinutes();
    // c is the fraction of the way from this entry to data, and it is not clamped to 0..1. For
    // example, hosts at 600 and 660 min prorated to 615 give c = 0.25, so a vx of 10 and 30 gives
    // 15. Equal host times give c = 0, which yields this entry's values.
    double c = span == 0.0 ? 0.0 : (proratedTimeInMinutes - host.getTimeInMinutes()) / span;
    p.vx += (d.vx - vx) * c; p.vy += (d.vy - vy) * c; p.vz += (d.vz - vz) * c;
    p.vh += (d.vh - vh) * c; p.az += (d.az - az) * c;
    p.vx_err += (d.vx_err - vx_err) * c; p.vy_err += (d.vy_err - vy_err) * c; p.vz_err += (d.vz_err - vz_err) * c;
    p.vh_err += (d.vh_err - vh_err) * c; p.az_err += (d.az_err - az_err) * c;
    return p;
  }

  // text =========================================================================================
  /** The values of a DVL line, each after a blank; the limits only for a version 2 host or none. */
  public String toDVLString()
  {
    // The string starts with a blank, so it can be appended straight after the time field of the
    // line.
    StringBuilder sb = new StringBuilder(" ").append(coord.shortName());
    // Locale.US keeps a point as the decimal separator, which Double.parseDouble in fillFromLine
    // needs.
    for (double v : new double[] {vx, vx_err, vy, vy_err, vz, vz_err, vh, vh_err, az, az_err})
      sb.append(String.format(Locale.US, " %7.1f", v));
    // Data without a host always writes the four limits. A host without height and frequency
    // writes only the ten values.
    if (host == null || ((DVLEntry)host).isHeightFreqPresent())
      sb.append(String.format(Locale.US, " %6.1f %6.1f %6.3f %6.3f", lowHgt, upperHgt, lowFreq, upperFreq));
    return sb.toString();
  }

  private static String[] tokens(String line)
  {
    // The default delimiters are blank, tab, newline, carriage return and form feed. Runs of them
    // give no empty tokens.
    StringTokenizer st = new StringTokenizer(line);
    String[] t = new String[st.countTokens()];
    for (int i = 0; i < t.length; i++) t[i] = st.nextToken();
    return t;
  }

  /** Index of the date token yyyy.MM.dd of a DVL line, -1 when there is none. */
  private static int dateToken(String[] t)
  {
    // The first token shaped like yyyy.MM.dd is taken. The preface and SID tokens before it never
    // match.
    for (int i = 0; i < t.length; i++)
      if (t[i].matches("\\d{4}\\.\\d{2}\\.\\d{2}")) return i;
    return -1;
  }

  public static TimeScale getTimeFromLine(String line) throws IllegalDataFieldException
  {
    String[] t = tokens(line);
    int d = dateToken(t);
    // The time is two tokens after the date, past the day of year.
    if (d < 0 || d + 2 >= t.length) throw new IllegalDataFieldException("No time in DVL line: " + line);
    try
    {
      return new TimeScale(t[d] + " " + t[d + 2], "yyyy.MM.dd HH:mm:ss");
    }
    catch (java.text.ParseException e)
    {
      throw new IllegalDataFieldException("Bad time in DVL line: " + line);
    }
  }

  /** The station of a DVL line: by its SID, or by its URSI code when the line has no SID. */
  public static Station getStation(String line) throws IllegalDataFieldException, BadUddException
  {
    // With the preface, the tokens are "DVL", "V<version>", then the SID.
    if (line.startsWith(SIGNATURE))
    {
      String[] t = tokens(line);
      try
      {
        // This catches a missing token, a non-numeric SID and any runtime failure of the lookup.
        return Station.getStationFromUDD(Integer.parseInt(t[2]));
      }
      catch (RuntimeException e)
      {
        throw new IllegalDataFieldException("Bad station ID in DVL line: " + line);
      }
    }
    // Without the preface, the line starts with the five-character URSI code. A shorter line is
    // used whole.
    Station station = Stations.getStation(line.substring(0, Math.min(5, line.length())).trim());
    if (station == null) throw new BadUddException("Unknown station in DVL line: " + line);
    return station;
  }

  /**
   * Version of a DVL line, 1 when the line has no "DVL V" preface.
   * @throws BadPrefaceException when the preface has no version number
   */
  public static int getVersion(String line) throws BadPrefaceException
  {
    if (!line.startsWith(SIGNATURE)) return 1;
    String[] t = tokens(line);
    try
    {
      // t[1] is "V<version>". A bare "V" makes parseInt("") fail, and this is reported as a bad
      // preface.
      return Integer.parseInt(t[1].substring(1));
    }
    catch (RuntimeException e)
    {
      throw new BadPrefaceException("Bad version in DVL line: " + line);
    }
  }

  /** Takes the values from a DVL line. */
  public void fillFromLine(String line) throws IllegalDataFieldException, BadPrefaceException
  {
    // This is called only to reject a bad preface; the value is not used, and the fields are found
    // from the date token.
    getVersion(line);
    String[] t = tokens(line);
    // The values start three tokens after the date: date, day of year, time, then the coordinate
    // system. With no date, i is 2, which the check below rejects.
    int i = dateToken(t) + 3;
    // The coordinate system and the ten values need tokens i through i + 10.
    if (i < 3 || i + 11 > t.length) throw new IllegalDataFieldException("DVL line is too short: " + line);
    try
    {
      coord = coordOf(t[i++]);
      double[] v = new double[10];
      for (int k = 0; k < 10; k++) v[k] = Double.parseDouble(t[i++]);
      vx = v[0]; vx_err = v[1]; vy = v[2]; vy_err = v[3]; vz = v[4]; vz_err = v[5];
      vh = v[6]; vh_err = v[7]; az = v[8]; az_err = v[9];
      // The limits are taken only when all four are present. Otherwise, as on version 1 lines,
      // they keep their earlier values.
      if (i + 4 <= t.length)
      {
        lowHgt = Double.parseDouble(t[i++]);
        upperHgt = Double.parseDouble(t[i++]);
        lowFreq = Double.parseDouble(t[i++]);
        upperFreq = Double.parseDouble(t[i++]);
      }
      noData = false;
    }
    catch (NumberFormatException e)
    {
      throw new IllegalDataFieldException("Bad value in DVL line: " + line);
    }
  }

  private static LocalCoordSys coordOf(String name) throws IllegalDataFieldException
  {
    for (LocalCoordSys c : LocalCoordSys.values())
      if (c.shortName().equalsIgnoreCase(name)) return c;
    throw new IllegalDataFieldException("Unknown coordinate system in DVL line: " + name);
  }

  /** Reads the line at the offset of the host. */
  protected synchronized void read(ReadOptions readOptions) throws IOException, IllegalDataFieldException
  {
    String fileName = host.getFileName();
    FileRW reader = null;
    try
    {
      reader = new FileRW(fileName, "r");
      reader.seek(host.getOffset());
      String line = reader.readLine();
      if (line == null || line.trim().length() == 0)
        throw new IOException("Unexpected EOF of DVL-file " + fileName + " at position " + host.getOffset());
      // The line is trimmed so that startsWith(SIGNATURE) and the URSI substring see the first
      // real character.
      fillFromLine(line.trim());
    }
    catch (BadPrefaceException e)
    {
      // read declares no BadPrefaceException, so it is passed on as a data field error.
      throw new IllegalDataFieldException(e.getMessage());
    }
    finally
    {
      if (reader != null) reader.close();
    }
  }

  /**
   * Reads the next DVL line of reader for its location, time, station and version; blank lines
   * are passed over.
   * @return null at the end of the file, or when the line cannot be read (reported to mlm or
   *   printed)
   */
  public synchronized DVLEntryLocAndIdent readForReference(FileRW reader, MsgLogManager mlm)
      throws IOException, BadPrefaceException
  {
    while (true)
    {
      // The offset is taken before readLine, so the location starts at this line.
      long offset = reader.getFilePointer();
      String line = reader.readLine();
      if (line == null) return null;
      line = line.trim();
      // A blank line is skipped, and the offset is taken again for the next line.
      if (line.length() == 0) continue;
      try
      {
        DVLEntryLocAndIdent locAndIdent = new DVLEntryLocAndIdent();
        locAndIdent.time = getTimeFromLine(line);
        locAndIdent.station = getStation(line);
        locAndIdent.version = getVersion(line);
        locAndIdent.location = new DVLEntryLocation();
        locAndIdent.location.offset = offset;
        // The length is the number of bytes readLine consumed from the offset.
        locAndIdent.location.length = reader.getFilePointer() - offset;
        return locAndIdent;
      }
      catch (IllegalDataFieldException | BadUddException e)
      {
        String msg = e.getMessage() + " (file " + reader.getFullFileName() + ", offset " + offset + ")";
        if (mlm != null) mlm.add(new General.Msg(msg));
        else System.out.println(msg);
        // A bad line ends the read with null, just as end of file does. A BadPrefaceException from
        // getVersion is not caught here and reaches the caller.
        return null;
      }
    }
  }
}
