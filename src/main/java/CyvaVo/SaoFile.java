/*
 * Writes and reads one record of scalings in the SAO layout described below, turning a Scalings
 * object into groups of fixed-width fields and back. saveOneRecord builds each group string with
 * put, putTrace, putCoefficients or putLetters, which all fill the shared groups and count arrays,
 * then writes the two-line index of 80 counts followed by every non-empty group in group order.
 * readOneRecord parses the index, reads for each counted group as many lines as perLine implies,
 * and hands the joined text to values, readTrace, readCoefficients, profile or letters. The WIDTH
 * table drives both directions, so changing a width changes writing and reading alike.
 */
package CyvaVo;

import General.FC;
import General.FileRW;

import java.io.IOException;
import java.util.Locale;

/**
 * The SAO-4 text format of scalings. A record starts with the data file index, two lines of 40
 * I3 numbers: the number of values in each of the 80 data groups. Then each group with values
 * follows on lines of at most 120 characters, in fixed width fields:
 * <pre>
 *  1 geophysical constants, 17F7.3: fce, dip, latitude, longitude, sunspot number,
 *    ARTIST version, NH version, ARTIST build, ADEP version
 *  2 system description and operator's message, A120: "CLnnnn SFn " and the comments
 *  3 time stamp and sounder settings, A120: preface version and preface bytes in hex
 *  4 the 49 scaled characteristics (CH order), 15F8.3
 *  5 analysis flags, 60I2
 *  7, 9, 10, 11 F2 O-trace: virtual heights F8.3, amplitudes I3, Doppler numbers I1, frequencies F8.3
 * 12, 14, 15, 16 the same of the F1 O-trace; 17, 19, 20, 21 of the E O-trace
 * 37, 38, 39 true height coefficients of F2, F1 and E, 10E11.4: start and end frequency, peak
 *    height, start height, zhalfNm, error, number of coefficients, the coefficients
 * 42 valley, 10E11.4: model, width, depth
 * 43..46 Es trace (heights, amplitudes, Doppler, frequencies); 47, 48, 50 auroral E trace
 * 51, 52, 53 profile: true heights F8.3, plasma frequencies F8.3, densities 10E11.4
 * 54, 55 qualifying and descriptive letters, 120A1; 56 edit flags of the characteristics, 120I1
 * 57, 58 upper and lower bounds of the characteristics, F8.3; 59, 60 outer bound profile
 *    (heights, frequencies); 61, 62 inner bound profile (heights, frequencies). Format 43 and
 *    later only.
 * </pre>
 * Groups of other files in widths not listed here are skipped as F8.3.
 */
public class SaoFile
{
  public static final int NUMBER_OF_GROUPS = 80;
  private static final int LINE = 120;
  private static final String EOL = "\r\n";

  /** Field width of each group (index = group number); 0 = one text line. */
  private static final int[] WIDTH = new int[NUMBER_OF_GROUPS + 1];
  /**
   * Every group starts at width 8 and only the listed ones are overridden, so any group not named
   * here is read and written as 8-wide fields.
   */
  static
  {
    java.util.Arrays.fill(WIDTH, 8);
    WIDTH[1] = 7; WIDTH[2] = 0; WIDTH[3] = 0; WIDTH[5] = 2; WIDTH[6] = 7;
    for (int g : new int[] {9, 14, 19, 23, 27, 31, 34, 35, 36, 44, 48}) WIDTH[g] = 3;
    for (int g : new int[] {10, 15, 20, 24, 28, 32, 41, 45, 49, 54, 55, 56}) WIDTH[g] = 1;
    for (int g : new int[] {37, 38, 39, 42, 53}) WIDTH[g] = 11;
    WIDTH[40] = 20;
  }

  private static int perLine(int group)
  {
    // Fields per 120-character line: width 8 gives 15, width 7 gives 17, width 11 gives 10, width
    // 1 gives 120; a text group counts characters, so 120.
    return WIDTH[group] == 0 ? LINE : LINE / WIDTH[group];
  }

  // preface ======================================================================================
  /** Appends the line of group 3: preface version and preface bytes, each as two hex digits. */
  public static void write_preface(StringBuilder sb, DataPassport DP)
  {
    sb.append(prefaceString(DP)).append(EOL);
  }

  private static String prefaceString(DataPassport DP)
  {
    int n = prefaceLength(DP);
    StringBuilder sb = new StringBuilder(2 + 2 * n);
    sb.append(String.format("%02X", DP.preface_version & 0xFF));
    for (int i = 0; i < n; i++) sb.append(String.format("%02X", DP.preface[i] & 0xFF));
    return sb.toString();
  }

  private static int prefaceLength(DataPassport DP)
  {
    // The preface length is the header length less 3, never below 0 and never beyond the preface
    // array; header_length 60 gives 57 bytes and a string of 2 + 114 = 116 hex digits.
    int n = DP.header_length > 3 ? DP.header_length - 3 : 0;
    return Math.min(n, DP.preface.length);
  }

  /** Decodes the preface written by write_preface, from position start of line, into DP. */
  public static void readPreface(String line, DataPassport DP, int start)
      throws BadPrefaceException, BadUddException
  {
    if (line == null || line.length() < start + 2)
      throw new BadPrefaceException("No preface");
    // The line is trimmed before start is applied, so start counts from the first non-blank
    // character.
    String hex = line.trim().substring(start);
    // The first two digits are the version and each further pair is one byte; an odd trailing
    // digit is dropped, so 117 digits give 57 bytes.
    int n = (hex.length() - 2) / 2;
    if (n > DP.preface.length)
      throw new BadPrefaceException("Preface too long");
    try
    {
      DP.preface_version = (byte)Integer.parseInt(hex.substring(0, 2), 16);
      for (int i = 0; i < n; i++)
        DP.preface[i] = (byte)Integer.parseInt(hex.substring(2 + 2 * i, 4 + 2 * i), 16);
    }
    catch (NumberFormatException e)
    {
      throw new BadPrefaceException("Bad preface: " + e.getMessage());
    }
    // Setting header_length to n + 3 lets prefaceLength on this DP give n again; decode_preface
    // runs only after bytes and length are in place.
    DP.header_length = (byte)(n + 3);
    DP.source = "SAO";
    DP.decode_preface();
  }

  // writing ======================================================================================
  /** Writes SC as one SAO record at the file pointer of fout; format 43 and later add the bounds. */
  public void saveOneRecord(Scalings SC, FileRW fout, int format) throws IOException
  {
    String[] groups = new String[NUMBER_OF_GROUPS + 1];
    int[] count = new int[NUMBER_OF_GROUPS + 1];

    double[] constants = {SC.DP.fce, SC.DP.dip, SC.DP.station.getLoc().lat, SC.DP.station.getLoc().lon,
                          SC.DP.sunSpotNumberOriginal, SC.version_ARTIST, SC.version_NH,
                          SC.build_ARTIST, SC.version_ADEP};
    put(groups, count, 1, constants);

    // The modulo keeps each number within its 4 or 1 digits: confidence 85 and spread level 2 give
    // "CL0085 SF2 ", the shape readSystemDescription recognises. Line breaks in the comments
    // become blanks so the group stays one line.
    String text = String.format(Locale.US, "CL%04d SF%d ", SC.getConfidenceLevel() % 10000,
                                SC.getSpreadFlevel() % 10) + SC.comments.replace('\r', ' ').replace('\n', ' ');
    // Cut to 120 because the reader takes exactly one line for a text group.
    if (text.length() > LINE) text = text.substring(0, LINE);
    groups[2] = text + EOL;
    // For a text group the index holds the character count, not a number of fields.
    count[2] = text.length();

    String preface = prefaceString(SC.DP);
    // Group 3 is written only when at least one preface byte follows the two version digits.
    if (preface.length() > 2)
    {
      groups[3] = preface + EOL;
      count[3] = preface.length();
    }

    double[] chars = new double[Scalings.NUMBER_OF_CHARS];
    // NaN characteristics are written as Scalings.no_value for their index instead of NaN.
    for (int i = 0; i < chars.length; i++) chars[i] = Double.isNaN(SC.get(i)) ? Scalings.no_value(i) : SC.get(i);
    put(groups, count, 4, chars);

    double[] flags = new double[SC.iquale.length];
    for (int i = 0; i < flags.length; i++) flags[i] = SC.iquale[i];
    put(groups, count, 5, flags);

    // F2, F1 and E share the O arrays oH, oA and oD and differ only by their pixel ranges.
    putTrace(groups, count, 7, 9, 10, 11, SC, SC.oH, SC.oA, SC.oD, SC.start_F2(), SC.end_F2());
    putTrace(groups, count, 12, 14, 15, 16, SC, SC.oH, SC.oA, SC.oD, SC.start_F1(), SC.end_F1());
    putTrace(groups, count, 17, 19, 20, 21, SC, SC.oH, SC.oA, SC.oD, SC.start_E(), SC.end_E());

    putCoefficients(groups, count, 37, SC.th.cf);
    putCoefficients(groups, count, 38, SC.th.cf1);
    putCoefficients(groups, count, 39, SC.th.ce);
    if (SC.th.valley.model != 0)
      put(groups, count, 42, new double[] {SC.th.valley.model, SC.th.getValleyWidth(), SC.th.getValleyDepth()});

    putTrace(groups, count, 43, 44, 45, 46, SC, SC.esH, SC.esA, SC.esD, SC.start_Es(), SC.end_Es());
    // The auroral E trace has no Doppler group, marked by gD = -1 and a null Doppler array.
    putTrace(groups, count, 47, 48, -1, 50, SC, SC.eaH, SC.eaA, null, SC.start_Ea(), SC.end_Ea());

    FullProfile fp = SC.th.fullProfile;
    if (fp != null && fp.height != null && fp.frequency != null)
    {
      put(groups, count, 51, fp.height);
      put(groups, count, 52, fp.frequency);
      if (fp.density != null) put(groups, count, 53, fp.density);
    }

    putLetters(groups, count, 54, SC.qual_letter);
    putLetters(groups, count, 55, SC.desc_letter);
    double[] status = new double[Scalings.NUMBER_OF_CHARS];
    // Group 56 has one-digit fields, so only the last digit is kept: 13 is written as 3.
    for (int i = 0; i < status.length; i++) status[i] = SC.status_flag[i] % 10;
    put(groups, count, 56, status);

    if (format >= 43)
    {
      double[] upper = new double[Scalings.NUMBER_OF_CHARS];
      double[] lower = new double[Scalings.NUMBER_OF_CHARS];
      boolean any = false;
      for (int i = 0; i < upper.length; i++)
      {
        upper[i] = SC.getUpperBound(i);
        lower[i] = SC.getLowerBound(i);
        any |= SC.upperBoundExists(i) || SC.lowerBoundExists(i);
      }
      if (any)
      {
        put(groups, count, 57, upper);
        put(groups, count, 58, lower);
      }
      if (SC.profileBoundsExist())
      {
        put(groups, count, 59, SC.thExternalBound.fullProfile.height);
        put(groups, count, 60, SC.thExternalBound.fullProfile.frequency);
        put(groups, count, 61, SC.thInternalBound.fullProfile.height);
        put(groups, count, 62, SC.thInternalBound.fullProfile.frequency);
      }
    }

    StringBuilder sb = new StringBuilder(4096);
    for (int g = 1; g <= NUMBER_OF_GROUPS; g++)
    {
      // Each count takes three digits, capped at 999; the breaks after groups 40 and 80 give the
      // two 120-character index lines the reader expects.
      sb.append(String.format("%3d", Math.min(count[g], 999)));
      if (g == 40 || g == 80) sb.append(EOL);
    }
    for (int g = 1; g <= NUMBER_OF_GROUPS; g++)
      if (count[g] > 0) sb.append(groups[g]);
    fout.write(sb.toString());
  }

  private static void put(String[] groups, int[] count, int group, double[] values)
  {
    // An empty array leaves the group unset, so its count stays 0 and it is not written.
    if (values.length == 0) return;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < values.length; i++)
    {
      sb.append(field(group, values[i]));
      // 49 characteristics at 15 per line give lines of 15, 15, 15 and 4 values; the last line
      // ends even when short.
      if ((i + 1) % perLine(group) == 0 || i == values.length - 1) sb.append(EOL);
    }
    groups[group] = sb.toString();
    count[group] = values.length;
  }

  private static void putLetters(String[] groups, int[] count, int group, String letters)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < letters.length(); i += LINE)
      sb.append(letters, i, Math.min(letters.length(), i + LINE)).append(EOL);
    groups[group] = sb.toString();
    count[group] = letters.length();
  }

  private static String field(int group, double v)
  {
    switch (WIDTH[group])
    {
      // Integer fields are rounded and clamped to what their width can show: width 1 to 0..9,
      // width 2 to -9..99, width 3 to -99..999.
      case 1: return String.valueOf((int)Math.max(0, Math.min(9, Math.round(v))));
      case 2: return String.format("%2d", (int)Math.max(-9, Math.min(99, Math.round(v))));
      case 3: return String.format("%3d", (int)Math.max(-99, Math.min(999, Math.round(v))));
      case 11: return String.format(Locale.US, "%11.4E", v);
      default: return fixed(v, WIDTH[group]);
    }
  }

  /** v in width characters with 3 decimals, or as many as fit. */
  private static String fixed(double v, int width)
  {
    String s = "";
    // 12345.678 at width 8 gives 9 characters with three decimals, then "12345.68" with two, which
    // fits.
    for (int decimals = 3; decimals >= 0; decimals--)
    {
      s = String.format(Locale.US, "%" + width + "." + decimals + "f", v);
      if (s.length() <= width) return s;
    }
    // Reached only when even zero decimals overflow; the leading width characters are kept.
    return s.substring(0, width);
  }

  private static void putTrace(String[] groups, int[] count, int gH, int gA, int gD, int gF, Scalings SC,
                               double[] h, double[] a, int[] d, int start, int end)
  {
    // A negative start means the layer has no trace, and its groups stay out.
    if (start < 0) return;
    int n = 0;
    // The first pass counts echo pixels to size the arrays and the second fills them; both stop at
    // the end of h even when end lies beyond it.
    for (int p = start; p <= end && p < h.length; p++)
      if (Scalings.isEcho(h[p])) n++;
    if (n == 0) return;
    double[] hh = new double[n], aa = new double[n], dd = new double[n], ff = new double[n];
    int k = 0;
    for (int p = start; p <= end && p < h.length; p++)
    {
      if (!Scalings.isEcho(h[p])) continue;
      hh[k] = h[p];
      aa[k] = a[p];
      dd[k] = d == null ? 0 : d[p];
      // The frequency comes from the pixel index; readTrace maps it back with freq_to_pixels.
      ff[k] = SC.DP.pixels_to_freq(p);
      k++;
    }
    put(groups, count, gH, hh);
    put(groups, count, gA, aa);
    if (gD > 0) put(groups, count, gD, dd);
    put(groups, count, gF, ff);
  }

  private static void putCoefficients(String[] groups, int[] count, int group, Coefficients c)
  {
    if (c.n <= 0) return;
    // Seven leading values, the last of them n, then the n coefficients, in the order
    // readCoefficients expects.
    double[] v = new double[7 + c.n];
    v[0] = c.start_freq;
    v[1] = c.end_freq;
    v[2] = c.peak_height;
    v[3] = c.start_height;
    v[4] = c.zhalfNm;
    v[5] = c.error;
    v[6] = c.n;
    System.arraycopy(c.c, 0, v, 7, c.n);
    put(groups, count, group, v);
  }

  // reading ======================================================================================
  /**
   * Reads the SAO record at the file pointer of fin into SC.
   * @param mode 0 reads only the data index and the preface (the time and station), and skips the
   *   rest of the record; otherwise the whole record
   * @return false at the end of the file
   */
  public static boolean readOneRecord(Scalings SC, FileRW fin, int mode)
      throws IOException, BadDigisondeFileException
  {
    String line1 = fin.smartReadLine();
    while (line1 != null && line1.trim().length() == 0) line1 = fin.smartReadLine();
    // Blank lines before the index are passed over; end of file there is the normal end of
    // reading.
    if (line1 == null) return false;
    String line2 = fin.smartReadLine();
    if (line2 == null) throw new BadDigisondeFileException("SAO data index is incomplete");
    int[] count = new int[NUMBER_OF_GROUPS + 1];
    // Both index lines are padded to 120 so the 80 three-character fields sit at fixed positions
    // even when trailing blanks are missing; a blank field counts as 0.
    String index = FC.padRight(line1, LINE) + FC.padRight(line2, LINE);
    try
    {
      for (int g = 1; g <= NUMBER_OF_GROUPS; g++)
      {
        String s = index.substring(3 * (g - 1), 3 * g).trim();
        count[g] = s.length() == 0 ? 0 : Integer.parseInt(s);
      }
    }
    catch (NumberFormatException e)
    {
      throw new BadDigisondeFileException("Bad SAO data index");
    }

    // With mode 0, SC is not reset and only the preface reaches SC.DP.
    if (mode != 0) SC.init();
    String[] lines = new String[NUMBER_OF_GROUPS + 1];
    // The lines of every counted group are read even in mode 0, so the file pointer always ends
    // after the record.
    for (int g = 1; g <= NUMBER_OF_GROUPS; g++)
    {
      if (count[g] <= 0) continue;
      // One line for a text group, else the count divided by perLine rounded up: 49 values at 15
      // per line take 4 lines.
      int nLines = WIDTH[g] == 0 ? 1 : (count[g] + perLine(g) - 1) / perLine(g);
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < nLines; i++)
      {
        String l = fin.smartReadLine();
        if (l == null) throw new BadDigisondeFileException("SAO record is incomplete");
        // Numeric lines are padded to perLine times width (119 for width 7, not 120), so in the
        // joined text field i always starts at i times width.
        sb.append(WIDTH[g] == 0 ? l : FC.padRight(l, perLine(g) * WIDTH[g]));
      }
      lines[g] = sb.toString();
    }

    try
    {
      // Without group 3, DP is filled by SaoXmlFile.giveSystem instead.
      if (lines[3] != null) readPreface(lines[3], SC.DP, 0);
      else SaoXmlFile.giveSystem(SC.DP);
    }
    catch (BadPrefaceException e)
    {
      throw new BadDigisondeFileException(e);
    }
    catch (BadUddException e)
    {
      throw new BadDigisondeFileException(e);
    }
    if (mode == 0) return true;

    if (lines[1] != null)
    {
      // Latitude and longitude, values 2 and 3, are not taken back from group 1.
      double[] c = values(lines[1], 1, count[1]);
      if (c.length > 0) SC.DP.fce = c[0];
      if (c.length > 1) SC.DP.dip = c[1];
      if (c.length > 4) SC.DP.sunSpotNumberOriginal = (float)c[4];
      if (c.length > 5) SC.version_ARTIST = (int)Math.round(c[5]);
      if (c.length > 6) SC.version_NH = c[6];
      if (c.length > 7) SC.build_ARTIST = (int)Math.round(c[7]);
      if (c.length > 8) SC.version_ADEP = c[8];
    }
    if (lines[2] != null) readSystemDescription(SC, lines[2]);

    if (lines[4] != null)
    {
      double[] v = values(lines[4], 4, count[4]);
      for (int i = 0; i < v.length && i < Scalings.NUMBER_OF_CHARS; i++) SC.set(i, v[i], 0);
    }
    if (lines[5] != null)
    {
      double[] v = values(lines[5], 5, count[5]);
      for (int i = 0; i < v.length && i < SC.iquale.length; i++) SC.iquale[i] = (byte)v[i];
    }

    // F1, F2 and E are read in this order into the same O arrays, so where their pixels coincide
    // the later layer's values replace the earlier ones.
    readTrace(SC, lines, count, 12, 14, 15, 16, SC.oH, SC.oA, SC.oD, 1);
    readTrace(SC, lines, count, 7, 9, 10, 11, SC.oH, SC.oA, SC.oD, 2);
    readTrace(SC, lines, count, 17, 19, 20, 21, SC.oH, SC.oA, SC.oD, 0);
    readTrace(SC, lines, count, 43, 44, 45, 46, SC.esH, SC.esA, SC.esD, 3);
    readTrace(SC, lines, count, 47, 48, -1, 50, SC.eaH, SC.eaA, null, 4);

    readCoefficients(lines[37], count[37], 37, SC.th.cf);
    readCoefficients(lines[38], count[38], 38, SC.th.cf1);
    readCoefficients(lines[39], count[39], 39, SC.th.ce);
    if (lines[42] != null)
    {
      double[] v = values(lines[42], 42, count[42]);
      if (v.length >= 3)
      {
        SC.th.valley.model = (int)Math.round(v[0]);
        // Model 4 fills the Ulcar valley fields, any other model the Polan fields.
        if (SC.th.valley.model == 4)
        {
          SC.th.valley.widthUlcar = v[1];
          SC.th.valley.depthUlcar = v[2];
        }
        else
        {
          SC.th.valley.widthPolan = v[1];
          SC.th.valley.depthPolan = v[2];
        }
      }
    }

    if (lines[51] != null && lines[52] != null)
      SC.th.fullProfile = profile(lines[51], lines[52], count[51], count[52], 51, 52);

    if (lines[54] != null) SC.qual_letter = letters(lines[54], count[54]);
    if (lines[55] != null) SC.desc_letter = letters(lines[55], count[55]);
    if (lines[56] != null)
    {
      double[] v = values(lines[56], 56, count[56]);
      for (int i = 0; i < v.length && i < Scalings.NUMBER_OF_CHARS; i++) SC.status_flag[i] = (int)v[i];
    }
    if (lines[57] != null)
    {
      double[] v = values(lines[57], 57, count[57]);
      for (int i = 0; i < v.length && i < Scalings.NUMBER_OF_CHARS; i++) SC.setUpperBound(i, v[i], 0);
    }
    if (lines[58] != null)
    {
      double[] v = values(lines[58], 58, count[58]);
      for (int i = 0; i < v.length && i < Scalings.NUMBER_OF_CHARS; i++) SC.setLowerBound(i, v[i], 0);
    }
    // The bound profiles are set only when all four of their groups are present.
    if (lines[59] != null && lines[60] != null && lines[61] != null && lines[62] != null)
    {
      SC.thExternalBound = new TrueHeight();
      SC.thExternalBound.fullProfile = profile(lines[59], lines[60], count[59], count[60], 59, 60);
      SC.thInternalBound = new TrueHeight();
      SC.thInternalBound.fullProfile = profile(lines[61], lines[62], count[61], count[62], 61, 62);
    }
    return true;
  }

  private static void readSystemDescription(Scalings SC, String text)
  {
    // "CL0085 SF2 quiet" gives confidence 85, spread level 2 and the message "quiet"; any other
    // text is all message.
    if (text.length() >= 10 && text.startsWith("CL") && text.substring(6, 9).equals(" SF"))
    {
      try
      {
        // If the spread digit fails to parse, the confidence level is already set while the whole
        // text is kept as the message.
        SC.setConfidenceLevel(Integer.parseInt(text.substring(2, 6)));
        SC.setSpreadFlevel(Integer.parseInt(text.substring(9, 10)));
        text = text.substring(Math.min(11, text.length()));
      }
      catch (NumberFormatException e)
      {
        // not this program's description: all of it is the message
      }
    }
    SC.comments = text.trim();
  }

  private static void readTrace(Scalings SC, String[] lines, int[] count, int gH, int gA, int gD, int gF,
                                double[] h, double[] a, int[] d, int layer)
  {
    if (lines[gH] == null || lines[gF] == null) return;
    double[] hh = values(lines[gH], gH, count[gH]);
    double[] ff = values(lines[gF], gF, count[gF]);
    double[] aa = lines[gA] == null ? new double[0] : values(lines[gA], gA, count[gA]);
    double[] dd = gD < 0 || lines[gD] == null ? new double[0] : values(lines[gD], gD, count[gD]);
    int first = -1, last = -1;
    // Each point goes to the pixel of its frequency; points outside h are dropped, and first and
    // last become the lowest and highest pixels used.
    for (int i = 0; i < hh.length && i < ff.length; i++)
    {
      int p = SC.DP.freq_to_pixels(ff[i]);
      if (p < 0 || p >= h.length) continue;
      h[p] = hh[i];
      if (i < aa.length) a[p] = aa[i];
      if (d != null && i < dd.length) d[p] = (int)dd[i];
      if (first < 0 || p < first) first = p;
      if (p > last) last = p;
    }
    // With no point in range, the layer's start and end stay unchanged.
    if (first < 0) return;
    // Layer 0 is E, 1 F1, 2 F2, 3 Es, any other Ea.
    switch (layer)
    {
      case 0: SC.start_E(first); SC.end_E(last); break;
      case 1: SC.start_F1(first); SC.end_F1(last); break;
      case 2: SC.start_F2(first); SC.end_F2(last); break;
      case 3: SC.start_Es(first); SC.end_Es(last); break;
      default: SC.start_Ea(first); SC.end_Ea(last); break;
    }
  }

  private static void readCoefficients(String line, int count, int group, Coefficients c)
  {
    if (line == null) return;
    double[] v = values(line, group, count);
    // Fewer than seven values leave the coefficients unchanged.
    if (v.length < 7) return;
    c.start_freq = v[0];
    c.end_freq = v[1];
    c.peak_height = v[2];
    c.start_height = v[3];
    c.zhalfNm = v[4];
    c.error = v[5];
    // n is bounded by the stored count, the array capacity and the values present: a stored 12
    // with only 10 values after the first seven gives 10 when c.c holds at least 10.
    c.n = Math.min((int)Math.round(v[6]), Math.min(c.c.length, v.length - 7));
    System.arraycopy(v, 7, c.c, 0, c.n);
  }

  private static FullProfile profile(String heights, String freqs, int nH, int nF, int gH, int gF)
  {
    double[] h = values(heights, gH, nH);
    double[] f = values(freqs, gF, nF);
    // As many points as the shorter of the two groups; none gives null.
    int n = Math.min(h.length, f.length);
    if (n == 0) return null;
    FullProfile fp = new FullProfile();
    fp.set(n, h, f);
    return fp;
  }

  private static double[] values(String line, int group, int count)
  {
    int w = WIDTH[group];
    double[] v = new double[count];
    for (int i = 0; i < count; i++)
    {
      int from = i * w;
      // A field past the end of the line, a blank one or an unparsable one reads as 0.0, so the
      // result always has count values.
      String s = from + w <= line.length() ? line.substring(from, from + w).trim() : "";
      try
      {
        v[i] = s.length() == 0 ? 0.0 : Double.parseDouble(s);
      }
      catch (NumberFormatException e)
      {
        v[i] = 0.0;
      }
    }
    return v;
  }

  private static String letters(String line, int count)
  {
    // Padded or cut to count, then padded with blanks to at least NUMBER_OF_CHARS.
    StringBuilder sb = new StringBuilder(FC.padRight(line, count).substring(0, count));
    while (sb.length() < Scalings.NUMBER_OF_CHARS) sb.append(' ');
    return sb.toString();
  }
}
