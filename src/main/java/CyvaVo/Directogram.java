/*
 * Builds per-record directograms. For each ionogram record it averages echo amplitude and Doppler
 * per height and direction, then finds a base height. For every height above that base it keeps
 * the strongest west-group and east-group direction as a distance, amplitude, direction and
 * Doppler sample. fillFromIonograms computes records through fillFromOneIonogram and can append
 * each one to a text file via saveFile, while fillFromDRGFile reloads records in that format and
 * scanFile steps over one. Results live in public arrays indexed by record number and sized by the
 * constructor, but the per-height averages sit in static scratch arrays shared by every instance.
 */
package CyvaVo;

import General.ExtMath;
import General.FC;
import General.FileRW;
import General.Util;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class Directogram {
  /**
   * Prefix of each record's first line; saveFile follows it with the digit 1, a space, the station
   * string and the timestamp, and both readers find records by this prefix.
   */
  public static final String DRG_FILE_SIGNATURE = "DRG V";

  /**
   * Drift filters held in driftIndex: DRIFT_BOTH keeps every direction, while DRIFT_WE and
   * DRIFT_EW keep only directions whose averaged Doppler code falls on one side of the 3/4 split,
   * mirrored between the west and east groups.
   */
  public static final int DRIFT_BOTH = 0;
  public static final int DRIFT_WE = 1;
  public static final int DRIFT_EW = 2;

  /**
   * Scratch arrays indexed [height][direction], with counts indexed by direction; being static,
   * every instance overwrites the same storage, and a record's tHeight above 1024 makes the
   * indexing throw.
   */
  private static final int TOTAL_HEIGHTS = 1024;
  private static final double[][] avrAmplitudes = new double[TOTAL_HEIGHTS][
      13];
  private static final int[][] avrDopplers = new int[TOTAL_HEIGHTS][13];
  private static final int[] counts = new int[13];

  /**
   * Cap on samples kept per side per record; the height scan stops once both sides hold this many.
   */
  private static final int totalDistances = 512;

  int driftIndex = DRIFT_BOTH;

  int totalRecords = 1000;

  /**
   * Only ever OR-ed to true by the fill methods, so after one good record it stays true, also
   * across later calls.
   */
  public boolean isAnyGood = false;

  /**
   * Per-record results: base height, sum of the dB amplitudes stored on both sides, and the height
   * step from the record's data passport.
   */
  public double[] sumAmplitudeArray, minHeightArray,
      heightStep;

  public boolean[] good;

  /**
   * Number of valid leading entries in each row of the matching w* and e* arrays; slots beyond the
   * count carry no meaning for that record.
   */
  public int[] eastCount, westCount;

  public int[][] wDistances, wAmplitude;

  public byte[][] wDirection, wDoppler;

  public int[][] eDistances, eAmplitude;

  public byte[][] eDirection, eDoppler;

  /**
   * Per direction index 0..12: reset to -1 at the start of each fill and set to 1 when any loaded
   * record lists that direction as available; 0 before the first fill.
   */
  public byte[] listOfDirections = new byte[13];

  /**
   * Consulted when choosing the strongest west and east direction; the constructor switches every
   * entry on.
   */
  private boolean[] selectedDirections = new boolean[13]; //by default all are false

  boolean useHMinF; //this flag defines what we use -- hmF or hMinF for analysis

  /**
   * Allocates every per-record array for totalRecords records, so a later fill must not cover more
   * records than this.
   */
  public Directogram(int totalRecords, boolean useHMinF, int driftIndex) {
    this.useHMinF = useHMinF;
    this.driftIndex = driftIndex;
    this.totalRecords = totalRecords;

    isAnyGood = false;

    westCount = new int[totalRecords];
    wDistances = new int[totalRecords][totalDistances];
    wAmplitude = new int[totalRecords][totalDistances];
    wDirection = new byte[totalRecords][totalDistances];
    wDoppler = new byte[totalRecords][totalDistances];

    eastCount = new int[totalRecords];
    eDistances = new int[totalRecords][totalDistances];
    eAmplitude = new int[totalRecords][totalDistances];
    eDirection = new byte[totalRecords][totalDistances];
    eDoppler = new byte[totalRecords][totalDistances];

    minHeightArray = new double[totalRecords];
    sumAmplitudeArray = new double[totalRecords];
    heightStep = new double[totalRecords];
    good = new boolean[totalRecords];

    for (int i = 0; i < 13; i++) {
      setDirectionSelected(i, true); //All directions are selected by default
    }

  }

  public void setDirectionSelected(int idx, boolean isSelected) {
    selectedDirections[idx] = isSelected;
  } //end setDirectionSelected

  public boolean isDirectionSelected(int idx) {
    return selectedDirections[idx];
  } //end isDirectionSelected

  /**
   * Reads components of directogram from the range of ionograms
   * @param sources SourcesList
   * @param outputFile FileRW
   */
  public void fillFromIonograms(WaitWindow progress, SourcesList sources,
                                FileRW outputFile) {

    try {
      // Shadows the field; the count comes from sources and must not exceed the size given to the
      // constructor.
      int totalRecords = sources.totalRecords();
      for (int i = 0; i < 13; i++) {
        listOfDirections[i] = -1;
      }
      for (int i = 0; i < totalRecords; i++) {
        good[i] = false;
        sumAmplitudeArray[i] = 0.0;
        if (progress != null) {
          progress.setProgressBarValue( (double) i / totalRecords);
        }
        good[i] = fillFromOneIonogram(i, sources);
        isAnyGood |= good[i];
        // Once a good record has been seen, every later record is appended as well, including ones
        // that failed; records before the first good one are not written.
        if (outputFile != null) {
          if (isAnyGood) {
            // A failed write ends the whole run, leaving the remaining records unprocessed.
            if (!saveFile(outputFile, i, sources)) {
              return; //we were unable to save file.
            }
          }
        }
      }
    }
    catch (BadDigisondeFileException ex) {
      // Read errors are only logged and end the loop, so later records keep whatever values they
      // held before.
      Util.printThreadStackTrace(ex);
    }
    catch (SQLException ex) {
      Util.printThreadStackTrace(ex);
    }
    catch (IOException ex) {
      Util.printThreadStackTrace(ex);
    }
  } //end fillFromIonograms()

  private boolean fillFromOneIonogram(int i, SourcesList sources) throws
      IOException, SQLException, BadDigisondeFileException {
    // Read mode passed to readRecord: 0 when the analysis uses hMinF, 2 otherwise.
    int howToRead = 2;
    if (useHMinF) {
      howToRead = 0;
    }
    else {
      howToRead = 2;
    }

    sources.readRecord(i, howToRead, sources.getCurrentScalerID(), false);
    // A bad record, or one with fewer than two sounding directions, yields no directogram.
    if (!sources.II.good) {
      return false;
    }
    int d, f, h;
    if (sources.SC.DP.sp.n_directions < 2) {
      return false;
    }
    heightStep[i] = sources.SC.DP.dim.iHeight;

    // Cleans the echoes before averaging: multiples are removed and the zenith threshold is set to
    // 15 degrees.
    sources.II.removeMultiples();
    sources.II.setZenithThreshold_deg(15.0);

    for (d = 0; d < sources.SC.DP.sp.n_directions; d++) {
      listOfDirections[sources.SC.DP.sp.available_directions[d]] = 1;

    }
    // Scratch values are reset per height, so only heights below this record's tHeight hold its
    // own data.
    for (h = 0; h < sources.SC.DP.dim.tHeight; h++) { //for every height
      for (d = 0; d < 13; d++) { //reset all arrays for average
        avrAmplitudes[h][d] = 0;
        avrDopplers[h][d] = 0;
        counts[d] = 0;
      }

      for (f = 0; f < sources.SC.DP.dim.tFreq; f++) { //for each frequency
        // Only echoes with a positive dB amplitude on the first polarization contribute, and an
        // azimuth of 999 is skipped.
        if (sources.II.getAmplitude_dB(0, f, h) >
            0) {
          //for now looking only at first polarization
          int direction = sources.II.azimuthDigisonde(
              0, f, h);
          if (direction != 999.0) {
            // Amplitudes are summed in linear units through dbToLin and converted back to dB after
            // averaging.
            avrAmplitudes[h][direction] +=
                ExtMath.dbToLin(sources.II.getAmplitude_dB(0, f, h));
            avrDopplers[h][direction] +=
                sources.II.getDoppler(0, f, h);
            counts[direction]++;
          }
        }
      } //end of for all frequencies
      for (d = 0; d < 13; d++) { //calculate for all directions at one level
        // The amplitude divisor is tFreq, counting every frequency rather than only the
        // contributing ones, while Doppler is divided by the contributing count, e.g. a Doppler
        // sum of 9 over 2 samples rounds to 5.
        avrAmplitudes[h][d] = ExtMath.linToDb(avrAmplitudes[h][d] / sources.SC.DP.dim.
            tFreq);
        if (counts[d] > 0) {
          avrDopplers[h][d] = (byte) (int) Math.round(avrDopplers[h][d] /
                                                      (double) counts[d]);
        }
      }
    } //end of all heights
    int baseHeightIndex = -1;
    if (!useHMinF) {
      // Without hMinF the base is the height at or above 200 km with the largest averaged
      // amplitude in direction 0; the strict comparison keeps the lowest of equal peaks.
      int startIndex = sources.SC.DP.height_to_index(200.0);
      baseHeightIndex = startIndex;
      for (h = startIndex + 1; h < sources.SC.DP.dim.tHeight; h++) {
        if (avrAmplitudes[h][0] > avrAmplitudes[baseHeightIndex][0]) {
          baseHeightIndex = h;
        }
      }
    }
    else {
      // With hMinF the index comes from the scaled data through SC.get(10, 16); a result of -1
      // makes the record fail.
      baseHeightIndex = sources.SC.get(10, 16);
    }
    if (baseHeightIndex == -1) {
      return false;
    }

    minHeightArray[i] = sources.SC.DP.index_to_height(baseHeightIndex);

    // Counts restart at zero, so refilling a record replaces its earlier samples.
    eastCount[i] = 0;
    westCount[i] = 0;

    // Limits the scan to below the height index at twice the base height, for example a base height
    // of 250 km gives an upper bound at the index of 500 km.
    int indexOfSecondMultiple = sources.SC.DP.height_to_index(sources.SC.DP.
        index_to_height(baseHeightIndex) * 2);
    int totalHeights = Math.min(sources.SC.DP.dim.tHeight,
                                indexOfSecondMultiple);

    for (h = baseHeightIndex + 1; h < totalHeights; h++) {
      // Stops early once both sides are full, since neither could take another sample.
      if ( (westCount[i] == totalDistances) &&
          (eastCount[i] == totalDistances)) {
        break;
      }
      double tmpHeight = sources.SC.DP.index_to_height(h);
      // Horizontal distance from the height and the base height, truncated: a base of 200 km and a
      // height of 250 km give sqrt(62500 - 40000) = 150.
      int distance = (int)Math.sqrt( (tmpHeight * tmpHeight) - (minHeightArray[i] *
          minHeightArray[i]));
      int maxDirectionIndex = -1;
      // Starting the maximum at 0 means only directions with a positive averaged amplitude can
      // win.
      double tmpAmp = 0;

      // With DRIFT_WE only Doppler codes of 4 or more pass here, with DRIFT_EW only 3 or less, and
      // DRIFT_BOTH passes all.
      for (int k = 1; k <= 6; k++) { //all WEST directions
        if ( ( (driftIndex != DRIFT_WE) || (avrDopplers[h][k] >= 4)) &&
            ( (driftIndex != DRIFT_EW) || (avrDopplers[h][k] <= 3))) {
          if (isDirectionSelected(k)) {
            if (tmpAmp < avrAmplitudes[h][k]) {
              tmpAmp = avrAmplitudes[h][k];
              maxDirectionIndex = k;
            }
          }
        }
      }
      if (maxDirectionIndex != -1) {
        // The amplitude is stored truncated to int, and a sample is kept only when that value is
        // at least 1 and the side still has room.
        if ( (westCount[i] < totalDistances) && ( (int) avrAmplitudes[h][
            maxDirectionIndex] > 0)) {
          wDistances[i][westCount[i]] = distance;
          wAmplitude[i][westCount[i]] = (int) avrAmplitudes[h][maxDirectionIndex];
          // The sum uses the untruncated dB value, so it can exceed the sum of the stored int
          // amplitudes.
          sumAmplitudeArray[i] += avrAmplitudes[h][maxDirectionIndex];
          wDirection[i][westCount[i]] = (byte) maxDirectionIndex;
          wDoppler[i][westCount[i]] = (byte) avrDopplers[h][maxDirectionIndex];
          westCount[i]++;
        }
      } //end if max direction > 0
      // Reset before the east scan so the west winner cannot carry over.
      maxDirectionIndex = -1;
      tmpAmp = 0.0;

      // The Doppler filter is mirrored for this group: DRIFT_WE keeps 3 or less and DRIFT_EW keeps
      // 4 or more.
      for (int k = 7; k <= 12; k++) { // now for EAST
        if ( ( (driftIndex != DRIFT_WE) || (avrDopplers[h][k] <= 3)) &&
            ( (driftIndex != DRIFT_EW) || (avrDopplers[h][k] >= 4))) {
          if (isDirectionSelected(k)) {
            if (tmpAmp < avrAmplitudes[h][k]) {
              tmpAmp = avrAmplitudes[h][k];
              maxDirectionIndex = k;
            }
          }
        }
      } //end for EAST directions
      if (maxDirectionIndex != -1) {

        if ( (eastCount[i] < totalDistances) &&
            ( (int) avrAmplitudes[h][maxDirectionIndex] > 0)) {
          eDistances[i][eastCount[i]] = distance;
          eAmplitude[i][eastCount[i]] = (int) avrAmplitudes[h][maxDirectionIndex];
          sumAmplitudeArray[i] += avrAmplitudes[h][maxDirectionIndex];
          eDirection[i][eastCount[i]] = (byte) maxDirectionIndex;
          eDoppler[i][eastCount[i]] = (byte) avrDopplers[h][maxDirectionIndex];
          eastCount[i]++;
        }
      } //end if max direction > 0
    } //end FOR all heights

    return true;
  }

  /**
   * Appends one directogram record to the output file.
   * @param outputFile FileRW
   * @param index int
   * @param sources SourcesList
   * @return boolean
   */
  private boolean saveFile(FileRW outputFile, int index, SourcesList sources) {
    boolean result = false;
    long pos = -1;
    try {

      final String CRLF = "\r\n";
      // The whole record is built in memory first, so the file sees a single write.
      StringBuilder strBuf = new StringBuilder(200);
      // Layout: signature line, preface line, then twelve lines holding base height, height step,
      // west count, the four west lists, east count and the four east lists, which
      // fillFromOneDRGRecord reads back in this order.
      strBuf.append(DRG_FILE_SIGNATURE + "1 " +
                    sources.SC.DP.station.getSIDstring() + " " +
                    sources.SC.DP.ts.toFilename());
      strBuf.append(CRLF);
      SaoFile.write_preface(strBuf, sources.SC.DP);
      strBuf.append(FC.DoubleToString(minHeightArray[index], 8, 1).trim());
      strBuf.append(CRLF);
      strBuf.append(FC.DoubleToString(heightStep[index], 5, 2).trim());
      strBuf.append(CRLF);
      strBuf.append(FC.IntegerToString(westCount[index], 4).trim());
      strBuf.append(CRLF);
      strBuf.append(FC.intArrayToString(wDistances[index], westCount[index], 5));
      strBuf.append(CRLF);
      strBuf.append(FC.intArrayToString(wAmplitude[index], westCount[index], 5));
      strBuf.append(CRLF);
      strBuf.append(FC.byteArrayToString(wDirection[index], westCount[index], 5));
      strBuf.append(CRLF);
      strBuf.append(FC.byteArrayToString(wDoppler[index], westCount[index], 5));
      strBuf.append(CRLF);

      strBuf.append(FC.IntegerToString(eastCount[index], 4).trim());
      strBuf.append(CRLF);
      strBuf.append(FC.intArrayToString(eDistances[index], eastCount[index], 5));
      strBuf.append(CRLF);
      strBuf.append(FC.intArrayToString(eAmplitude[index], eastCount[index], 5));
      strBuf.append(CRLF);
      strBuf.append(FC.byteArrayToString(eDirection[index], eastCount[index], 5));
      strBuf.append(CRLF);
      strBuf.append(FC.byteArrayToString(eDoppler[index], eastCount[index], 5));
      strBuf.append(CRLF);

      // The position is taken just before writing; if building the string fails, pos stays -1 and
      // nothing is truncated.
      pos = outputFile.getFilePointer();
      outputFile.write(strBuf.toString());
      result = true;
    }
    catch (IOException ex) {
      Util.printThreadStackTrace(ex);
    }
    finally {
      //roll back a partially written record
      if (!result && pos >= 0) {
        try {
          outputFile.setLength(pos);
        }
        catch (IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
    }
    return result;
  } //end saveFile

  /**
   * Scans preface and UDD, returns true if file looks fine.
   * @param file FileRW
   * @param dp DataPassport
   * @return boolean
   * @throws IOException
   * @throws BadDigisondeFileException
   */
  public static boolean scanFile(FileRW file, DataPassport dp) throws
      IOException, BadDigisondeFileException {
    boolean result = false;
    try {
      // A first line without the signature returns false after consuming only that line.
      String sign = file.readLine();
      if (sign.startsWith(DRG_FILE_SIGNATURE)) {
        int version = getVersion(sign);
        int numLines = 0;
        if (version == 1) {
          // Twelve data lines follow the preface, matching what saveFile writes.
          numLines = 12;
        }
        else {
          numLines = 12;
        }
        // Fills dp from the preface; preface and UDD errors are rethrown as
        // BadDigisondeFileException.
        SaoFile.readPreface(file.readLine(), dp, 0);
        // Skipping the data lines leaves the file at the start of the next record.
        for (int i = 0; i < numLines; i++) {
          sign = file.readLine();

        }
        result = true;
      }
    }
    catch (BadPrefaceException ex) {
      throw new BadDigisondeFileException(ex);
    }
    catch (BadUddException ex) {
      throw new BadDigisondeFileException(ex);
    }
    return result;
  }

  private static int getVersion(String sign) {
    return 1;
  }

  public void fillFromDRGFile(WaitWindow progress, SourcesList sources) {
    FileRW fr = null;
    String lastFilename = null;
    try {
      int totalRecords = sources.totalRecords();
      for (int i = 0; i < 13; i++) {
        listOfDirections[i] = -1;
      }
      for (int i = 0; i < totalRecords; i++) {
        good[i] = false;
        if (progress != null) {
          progress.setProgressBarValue( (double) i / totalRecords);
        }
        // Each record has its own file name and byte offset; records without a file name keep good
        // false.
        long filePointer = sources.getDrgOffset(i);
        String filename = sources.getDrgFileName(i);
        if (filename != null) {
          // The open file is reused while consecutive records name the same path, compared as File
          // objects, and reopened read-only otherwise.
          if (lastFilename == null ||
              new File(filename).
              equals(new File(lastFilename)) == false) {
            if (fr != null) {
              fr.close();
            }
            fr = new FileRW(filename, "r");
          }
          // After seeking, fillFromOneDRGRecord still skips forward to the next signature line.
          fr.seek(filePointer);
          lastFilename = filename;
          good[i] = fillFromOneDRGRecord(fr, i, sources);
          isAnyGood |= good[i];
        }
      }
    }
    catch (BadUddException ex) {
      Util.printThreadStackTrace(ex);
    }
    catch (BadPrefaceException ex) {
      Util.printThreadStackTrace(ex);
    }
    catch (IOException ex) {
      Util.printThreadStackTrace(ex);
    }
    finally {
      // The last opened file is closed whether the loop finishes or an exception ends it.
      try {
        if (fr != null) {
          fr.close();
        }
      }
      catch (IOException ioe) {
        Util.printThreadStackTrace(ioe);
      }

    }
  }

  private boolean fillFromOneDRGRecord(FileRW fr, int index,
                                       SourcesList sources) throws
      BadUddException,
      BadPrefaceException,
      IOException {
    boolean result = false;
    // Lines before the next signature are skipped; if the stream ends first, the record reads as
    // not good.
    while (fr.ready()) {
      String line = fr.readLine();
      if (line.startsWith(DRG_FILE_SIGNATURE)) {
        // The preface is parsed into the shared data passport, which also supplies the directions
        // marked available.
        SaoFile.readPreface(fr.readLine(), sources.SC.DP, 0);

        for (int d = 0; d < sources.SC.DP.sp.n_directions; d++) {
          listOfDirections[sources.SC.DP.sp.available_directions[d]] = 1;
        }
        line = fr.readLine();
        // Each list line is split on commas into the first count slots of its row, using the count
        // read just before it.
        minHeightArray[index] = FC.StringToDouble(line);
        line = fr.readLine();
        heightStep[index] = FC.StringToDouble(line);

        line = fr.readLine();
        westCount[index] = FC.StringToInteger(line);

        line = fr.readLine();
        FC.stringToIntArray(line, wDistances[index], ',', westCount[index]);

        line = fr.readLine();
        FC.stringToIntArray(line, wAmplitude[index], ',', westCount[index]);

        line = fr.readLine();
        FC.stringToByteArray(line, wDirection[index], ',', westCount[index]);

        line = fr.readLine();
        FC.stringToByteArray(line, wDoppler[index], ',', westCount[index]);

        line = fr.readLine();
        eastCount[index] = FC.StringToInteger(line);

        line = fr.readLine();
        FC.stringToIntArray(line, eDistances[index], ',', eastCount[index]);

        line = fr.readLine();
        FC.stringToIntArray(line, eAmplitude[index], ',', eastCount[index]);

        line = fr.readLine();
        FC.stringToByteArray(line, eDirection[index], ',', eastCount[index]);

        line = fr.readLine();
        FC.stringToByteArray(line, eDoppler[index], ',', eastCount[index]);

        result = true;
        break;
      }
    }
    return result;
  }
}
