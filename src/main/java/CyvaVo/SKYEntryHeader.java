package CyvaVo;

import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.TimeScale;

import java.util.Locale;

/**
 * The header of a SKY (sky map) record: the preface of the drift measurement (DFTEntryHeader)
 * with the format version, the coordinate system of the directions and the station latitude.
 * <p>In a SKY file the first block of a record starts with a header line, each further block
 * (with the time of its CIT) with a subheader line:
 * <pre>
 *  0 "SKY " (header) or "SKS " (subheader)   4 version "MM.mm"   10 coordinate system code
 * 12 rotation angle of the system, degrees (F7.2)   20 latitude (F7.2)
 * 28 number of subcases in the block (I3)   32 the preface bytes in hex
 * </pre>
 */
public class SKYEntryHeader extends DFTEntryHeader
{
  public static final int MAX_NUMBER_OF_CHARS = 160;
  private static final String HEADER = "SKY ";
  private static final String SUBHEADER = "SKS ";
  /**
   * Preface hex starts at column 32 because encode writes 4 + 6 + 2 + 8 + 8 + 4 = 32 characters
   * before it, as long as every number fits its width.
   */
  private static final int PREFACE_POS = 32;

  /**
   * These defaults (version 05.01, system COM at 0 degrees) are what a header built from a
   * DFTEntryHeader writes.
   */
  private int majorVersion = 5;
  private int minorVersion = 1;
  private Rotata rotata = new Rotata(LocalCoordSys.COM, 0.0);
  private double latitude;

  public SKYEntryHeader(DFTEntryHeader header)
  {
    super(header);
  }

  /** Reads a header or subheader line. */
  public SKYEntryHeader(String line) throws IllegalDataFieldException
  {
    // A line shorter than 32 characters cannot hold the fixed fields; getPrefaceSubstring checks
    // the length of the hex part.
    if (!isHeaderOrSubheaderLine(line) || line.length() < PREFACE_POS)
      throw new IllegalDataFieldException("Not a SKY header line: " + line);
    try
    {
      // Version "MM.mm": major at columns 4-5, minor at 7-8, the dot at 6 is not checked.
      majorVersion = Integer.parseInt(line.substring(4, 6).trim());
      minorVersion = Integer.parseInt(line.substring(7, 9).trim());
      // The coordinate system is one digit at column 10, as encode writes its ordinal; a two-digit
      // ordinal would shift every later column.
      rotata = new Rotata(LocalCoordSys.get(Integer.parseInt(line.substring(10, 11))),
                          Double.parseDouble(line.substring(12, 19).trim()));
      latitude = Double.parseDouble(line.substring(20, 27).trim());
    }
    catch (RuntimeException e)
    {
      throw new IllegalDataFieldException("Bad SKY header line: " + line);
    }
    // The preface bytes go last, through the inherited decoder, after the fixed fields parsed.
    fromPrefaceBytes(prefaceBytes(getPrefaceSubstring(line)));
  }

  /**
   * Appends the header line (firstBlock) or subheader line of a block at offset of strBuf.
   * @return the number of characters written
   */
  public int encode(int numberOfSubcasesInBlock, boolean firstBlock, StringBuilder strBuf, int offset)
  {
    StringBuilder sb = new StringBuilder(MAX_NUMBER_OF_CHARS);
    sb.append(firstBlock ? HEADER : SUBHEADER)
      .append(String.format(Locale.US, "%02d.%02d %d %7.2f %7.2f %3d ", majorVersion, minorVersion,
                            getCoordinateSystem().ordinal(), rotata.getAngle_deg(), latitude,
                            numberOfSubcasesInBlock));
    // & 0xFF gives two digits for negative bytes: byte -1 becomes 255 and is written as "FF".
    for (byte b : toPrefaceBytes()) sb.append(String.format("%02X", b & 0xFF));
    sb.append("\r\n");
    // Overwrites at most sb.length() characters from offset, or up to the end of strBuf; an offset
    // equal to the length appends.
    strBuf.replace(offset, Math.min(strBuf.length(), offset + sb.length()), sb.toString());
    return sb.length();
  }

  /** Why the values cannot be written, null when they can; with sky, a rotation is needed too. */
  public String checkPrefaceValues(boolean sky)
  {
    if (sky && rotata == null) return "No coordinate system of the directions";
    return checkPrefaceValues();
  }

  public int getMajorVersion() { return majorVersion; }
  public int getMinorVersion() { return minorVersion; }
  public void setVersion(int major, int minor) { majorVersion = major; minorVersion = minor; }
  public Rotata getRotata() { return rotata; }
  public void setRotata(Rotata rotata) { this.rotata = rotata; }
  public LocalCoordSys getCoordinateSystem() { return Rotata.getCoordSys(rotata); }
  public double getLatitude() { return latitude; }
  public void setLatitude(double latitude) { this.latitude = latitude; }

  // lines ========================================================================================
  public static boolean isHeaderLine(String line) { return line != null && line.startsWith(HEADER); }
  public static boolean isSubheaderLine(String line) { return line != null && line.startsWith(SUBHEADER); }
  public static boolean isHeaderOrSubheaderLine(String line) { return isHeaderLine(line) || isSubheaderLine(line); }

  /** The preface part (hex) of a header or subheader line. */
  public static String getPrefaceSubstring(String line) throws IllegalDataFieldException
  {
    // Two hex digits a byte, so the line needs 32 + 2 * PREFACE_LENGTH characters.
    if (line.length() < PREFACE_POS + 2 * PREFACE_LENGTH)
      throw new IllegalDataFieldException("SKY header line is too short: " + line);
    return line.substring(PREFACE_POS, PREFACE_POS + 2 * PREFACE_LENGTH);
  }

  public static LocalCoordSys getCoordinateSystemFromHeader(String line) throws IllegalDataFieldException
  {
    try
    {
      return LocalCoordSys.get(Integer.parseInt(line.substring(10, 11)));
    }
    catch (RuntimeException e)
    {
      throw new IllegalDataFieldException("Bad coordinate system in SKY header line: " + line);
    }
  }

  private static byte[] prefaceBytes(String preface) throws IllegalDataFieldException
  {
    if (preface.length() < 2 * PREFACE_LENGTH)
      throw new IllegalDataFieldException("SKY preface is too short");
    byte[] bytes = new byte[PREFACE_LENGTH];
    try
    {
      for (int i = 0; i < PREFACE_LENGTH; i++)
        bytes[i] = (byte)Integer.parseInt(preface.substring(2 * i, 2 * i + 2), 16);
    }
    catch (NumberFormatException e)
    {
      throw new IllegalDataFieldException("Bad SKY preface: " + preface);
    }
    return bytes;
  }

  /**
   * Each getXFromPreface call parses the hex into a new DFTEntryHeader again.
   */
  private static DFTEntryHeader fromPreface(String preface) throws IllegalDataFieldException
  {
    DFTEntryHeader h = new DFTEntryHeader();
    h.fromPrefaceBytes(prefaceBytes(preface));
    return h;
  }

  public static TimeScale getTimeFromPreface(String preface) throws IllegalDataFieldException
  {
    return fromPreface(preface).getTime();
  }

  public static double getStartFrequencyLLFromPreface(String preface) throws IllegalDataFieldException
  {
    return fromPreface(preface).getStartFrequency();
  }

  public static double getEndFrequencyLLFromPreface(String preface) throws IllegalDataFieldException
  {
    return fromPreface(preface).getEndFrequency();
  }

  /** The coarse step as getAdjustedCoarseFreqStep gives it. */
  public static double getCoarseFreqStepFromPreface(String preface) throws IllegalDataFieldException
  {
    return fromPreface(preface).getAdjustedCoarseFreqStep();
  }

  public static int getFineFreqStepsQtyFromPreface(String preface) throws IllegalDataFieldException
  {
    return fromPreface(preface).getFineFreqStepsQty();
  }

  public static int getNumberOfHeightsToOutputFromPreface(String preface) throws IllegalDataFieldException
  {
    return fromPreface(preface).getNumberOfHeightsToOutput();
  }

  public static int getNumberOfPolarizationsFromPreface(String preface) throws IllegalDataFieldException
  {
    return fromPreface(preface).getNumberOfPolarizations();
  }

  public static boolean getFreqMultiplexingEnableFromPreface(String preface) throws IllegalDataFieldException
  {
    return fromPreface(preface).getFreqMultiplexingEnable();
  }
}
