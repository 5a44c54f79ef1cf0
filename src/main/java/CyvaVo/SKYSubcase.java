package CyvaVo;

import General.FileRW;
import General.IllegalDataFieldException;

import java.io.IOException;
import java.util.Locale;

/**
 * One subcase (one frequency, height and polarization of a CIT) of a SKY record: its sounding
 * values and the sources (echo directions) found in its Doppler spectrum.
 * <p>In a SKY file a subcase is a line that starts with three blanks, then one line a source:
 * <pre>
 *   "   " polarization (O/X)  frequency MHz (F7.3)  range km (F7.1)  gain dB (F5.1)
 *         most probable amplitude dB (F5.1)  max amplitude dB (F5.1)  maximum zenith (F4.0)
 *         cleaning threshold dB (I3)  number of sources (I4)
 *   "S" zenith (F5.1)  azimuth (F6.1)  linear amplitude (E11.4)  Doppler number (I4)  error (F6.2)
 * </pre>
 * The time of a subcase is the time of the last header or subheader line before it.
 */
public class SKYSubcase implements Cloneable
{
  private static final int MAX_SOURCES_ESTIMATE = 64;
  /**
   * 3 blanks + 1 + 7 + 7 + 5 + 5 + 5 + 4 + 3 + 4 = 44 characters plus CR LF = 46; a source line is
   * 1 + 5 + 6 + 11 + 4 + 6 = 33 plus CR LF = 35.
   */
  private static final int SUBCASE_LINE = 46;
  private static final int SOURCE_LINE = 35;
  /** Characters of a subcase with up to MAX_SOURCES_ESTIMATE sources, for buffer estimates. */
  public static final int MAX_NUMBER_OF_CHARS = SUBCASE_LINE + MAX_SOURCES_ESTIMATE * SOURCE_LINE;

  public double zenithMax = 90.0;
  public double frequency_MHz;
  public double range_km;
  public double gain_dB;
  public boolean isOrdinary = true;
  public int spectralLineCleaningThreshold;
  public double mostProbableAmplitude_dB;
  public double maxAmplitudeInSpectrum_dB;
  public int numberOfSources;
  public SKYSource[] sources = new SKYSource[0];

  private double timeInMinutes;

  public SKYSubcase(double timeInMinutes)
  {
    this.timeInMinutes = timeInMinutes;
  }

  public double getTimeInMinutes()
  {
    return timeInMinutes;
  }

  public Object clone()
  {
    try
    {
      // super.clone copies the array reference; the array and each source are copied so changes to
      // the clone stay in it.
      SKYSubcase s = (SKYSubcase)super.clone();
      s.sources = new SKYSource[sources.length];
      for (int i = 0; i < sources.length; i++) s.sources[i] = (SKYSource)sources[i].clone();
      return s;
    }
    catch (CloneNotSupportedException e)
    {
      // Cannot happen while the class implements Cloneable.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Writes the subcase at offset of strBuf.
   * @param indexInBlock position of the subcase in its block
   * @return the number of characters written
   */
  public int encodeSubcase(int indexInBlock, StringBuilder strBuf, int offset)
  {
    StringBuilder sb = new StringBuilder(SUBCASE_LINE + sources.length * SOURCE_LINE);
    sb.append(String.format(Locale.US, "   %c%7.3f%7.1f%5.1f%5.1f%5.1f%4.0f%3d%4d\r\n", isOrdinary ? 'O' : 'X',
                            frequency_MHz, range_km, gain_dB, mostProbableAmplitude_dB, maxAmplitudeInSpectrum_dB,
                            zenithMax, spectralLineCleaningThreshold, sources.length));
    for (SKYSource s : sources)
      sb.append(String.format(Locale.US, "S%5.1f%6.1f%11.4E%4d%6.2f\r\n", s.getZenith_deg(), s.getAzimuth_deg(),
                              s.getAmp_lin(), s.getDopNumber(), s.getError()));
    strBuf.replace(offset, Math.min(strBuf.length(), offset + sb.length()), sb.toString());
    return sb.length();
  }

  /**
   * Reads the next subcase of the file, taking the time of a subheader line before it.
   * @return false at the end of the file or of the record (a header line, left unread)
   */
  public boolean read(FileRW reader) throws IOException
  {
    return next(reader, this);
  }

  /** Passes over the next subcase; false as for read. */
  public static boolean skip(FileRW reader) throws IOException
  {
    return next(reader, null);
  }

  private static boolean next(FileRW reader, SKYSubcase into) throws IOException
  {
    while (true)
    {
      // Kept so that a header line can be pushed back for the next record.
      long offset = reader.getFilePointer();
      String line = reader.readLine();
      if (line == null) return false;
      if (SKYEntryHeader.isHeaderLine(line))
      {
        // The header line of the next record is left unread.
        reader.seek(offset);
        return false;
      }
      if (SKYEntryHeader.isSubheaderLine(line))
      {
        // When skipping, the subheader is only passed over.
        if (into != null)
        {
          try
          {
            // A subheader line sets the time of every subcase after it in this block.
            into.timeInMinutes = SKYEntryHeader.getTimeFromPreface(SKYEntryHeader.getPrefaceSubstring(line))
                                               .getTimeInMinutes();
          }
          catch (IllegalDataFieldException e)
          {
            throw new IOException(e.getMessage());
          }
        }
        continue;
      }
      // Lines not starting with three blanks, and blank lines, are passed over.
      if (!line.startsWith("   ") || line.trim().length() == 0) continue;
      return readBody(reader, line, into);
    }
  }

  private static boolean readBody(FileRW reader, String line, SKYSubcase into) throws IOException
  {
    // 44 characters reach the end of the source count at columns 40-43.
    if (line.length() < 44) throw new IOException("SKY subcase line is too short: " + line);
    int n;
    try
    {
      // The count is parsed when skipping too, since its source lines must be passed over.
      n = Integer.parseInt(line.substring(40, 44).trim());
      if (into != null)
      {
        into.isOrdinary = line.charAt(3) == 'O';
        into.frequency_MHz = Double.parseDouble(line.substring(4, 11).trim());
        into.range_km = Double.parseDouble(line.substring(11, 18).trim());
        into.gain_dB = Double.parseDouble(line.substring(18, 23).trim());
        into.mostProbableAmplitude_dB = Double.parseDouble(line.substring(23, 28).trim());
        into.maxAmplitudeInSpectrum_dB = Double.parseDouble(line.substring(28, 33).trim());
        into.zenithMax = Double.parseDouble(line.substring(33, 37).trim());
        into.spectralLineCleaningThreshold = Integer.parseInt(line.substring(37, 40).trim());
        into.numberOfSources = n;
        into.sources = new SKYSource[n];
      }
      for (int i = 0; i < n; i++)
      {
        String s = reader.readLine();
        // 33 characters reach the end of the error field, which starts at column 27.
        if (s == null || !s.startsWith("S") || s.length() < 33) throw new IOException("SKY source line is missing");
        if (into == null) continue;
        into.sources[i] = new SKYSource(Double.parseDouble(s.substring(1, 6).trim()),
                                        Double.parseDouble(s.substring(6, 12).trim()),
                                        Double.parseDouble(s.substring(12, 23).trim()),
                                        Integer.parseInt(s.substring(23, 27).trim()),
                                        Double.parseDouble(s.substring(27).trim()));
      }
    }
    catch (RuntimeException e)
    {
      throw new IOException("Bad SKY subcase: " + e.getMessage());
    }
    return true;
  }
}
