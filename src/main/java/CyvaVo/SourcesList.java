package CyvaVo;

import BRIRIRIX.Data.ScData.Preface.Preface;

import General.FileRW;
import General.IllegalDataFieldException;
import General.Interbase;
import General.TimeScale;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The list of loaded records (sessions) that the viewers and processors work on. Each record is
 * an ionogram and/or a scaling of one sounding: where its ionogram, scaling and directogram are
 * (file, offset, length, type) or its measurement in the DIDB, and its time. readRecord loads
 * one record into II (the ionogram) and SC (the scaling, with the DataPassport of the record).
 * <p>Files read by readFile: RSF and SBF ionograms, SAO and SAO.XML scalings, DRG directograms (by
 * their extension); any other file is read as one raw (UMS) ionogram. An ionogram and a scaling
 * of the same time read from files make one record.
 */
public class SourcesList
{
  /**
   * Holds the one loaded record. Reading another record overwrites it.
   */
  public Scalings SC;
  public Ionogram II = new Ionogram();
  public PZADtoColor PZAD = new PZADtoColor();
  /** Index of the record last read, -1 before any. */
  public int currentRecord = -1;
  /** Statement of the DIDB connection, null when there is none. */
  public Statement statement;
  /** Type of the ionogram file of the current record. */
  public String ionogramFileType = "";
  /** Warnings collected while loading; the caller shows and clears them. */
  public String warningString = "";

  private final String appName;
  /**
   * Indices shift on sort and removal; currentRecord is not adjusted by either.
   */
  private final Vector<Rec> records = new Vector<Rec>();
  /**
   * One handle per file name, shared by all its records and left open until closeFiles. Every use
   * seeks first.
   */
  private final Hashtable<String, FileRW> openFiles = new Hashtable<String, FileRW>();
  /** The DIDB connection of the list, null when there is none. */
  public DIDBConnect didb;
  private Preface uniPreface;
  private int currentScalerID = -1;
  private FileRW outFile;
  private int outFormat;
  private SaoXmlFile saoXmlOut;
  /** Sources read from files that joined a record of the list instead of adding one. */
  private int merged;

  public SourcesList(String appName)
  {
    this.appName = appName;
    // The scaling's DataPassport is built with this list.
    SC = new Scalings(this);
  }

  public String getAppName() { return appName; }

  // the list =====================================================================================
  public int totalRecords()
  {
    return records.size();
  }

  private Rec rec(int i)
  {
    return records.elementAt(i);
  }

  private Rec current()
  {
    // null when no record is current or the index went out of range after removals.
    return currentRecord >= 0 && currentRecord < records.size() ? records.elementAt(currentRecord) : null;
  }

  /** Empties the list and the loaded record. */
  public void close()
  {
    closeFiles();
    records.removeAllElements();
    currentRecord = -1;
    currentScalerID = -1;
    SC.init();
    II.good = false;
  }

  /** Closes the files that reading and writing left open. */
  public void closeFiles()
  {
    for (FileRW f : openFiles.values())
    {
      // A failing close is ignored so that the remaining files still get closed.
      try { f.close(); } catch (IOException e) { /* closing anyway */ }
    }
    openFiles.clear();
    if (outFile != null)
    {
      try { outFile.close(); } catch (IOException e) { /* closing anyway */ }
      outFile = null;
    }
  }

  private FileRW open(String fileName) throws IOException
  {
    FileRW f = openFiles.get(fileName);
    if (f == null)
    {
      f = new FileRW(fileName, "r");
      openFiles.put(fileName, f);
    }
    return f;
  }

  /** Adds an ionogram record at the time of the DataPassport of SC; it becomes the current one. */
  public void addIonogram(String fileName, long offset, long length, String fileType,
                          long measurementID, boolean withScaling)
  {
    Rec r = new Rec();
    // The record time comes from SC.DP, so the caller must have unpacked the DataPassport of this
    // ionogram first.
    r.time = new TimeScale(SC.DP.ts.getTimeInMilliSeconds());
    r.ionogramFileName = fileName;
    r.ionogramOffset = offset;
    r.ionogramLength = length;
    r.ionogramFileType = fileType;
    r.measurementID = measurementID;
    if (withScaling)
      r.setScaling(fileName, offset, length, fileType);
    records.addElement(r);
    currentRecord = records.size() - 1;
    ionogramFileType = fileType;
  }

  /** Removes the current record from the list; no record is current then. */
  public void removeCurrentRecordFromList()
  {
    // Later records move down one index.
    if (current() != null) records.removeElementAt(currentRecord);
    currentRecord = -1;
  }

  private void addScaling(String fileName, long offset, long length, String fileType)
  {
    // A scaling joins a file ionogram of the exact same time that has none yet. It counts as
    // merged rather than as a new record.
    Rec r = withoutSource(false);
    if (r != null)
    {
      r.setScaling(fileName, offset, length, fileType);
      merged++;
      return;
    }
    r = new Rec();
    r.time = new TimeScale(SC.DP.ts.getTimeInMilliSeconds());
    r.setScaling(fileName, offset, length, fileType);
    records.addElement(r);
  }

  /**
   * The record read from files at the time of the DataPassport of SC that has a scaling but no
   * ionogram (ionogram true), or an ionogram but no scaling; null when there is none.
   */
  private Rec withoutSource(boolean ionogram)
  {
    // Only file records with no directogram match, on exact millisecond time. The first match
    // wins.
    for (Rec r : records)
      if (!r.fromDIDB && r.drgFileName == null && r.time.getTimeInMilliSeconds() == SC.DP.ts.getTimeInMilliSeconds()
          && (ionogram ? r.ionogramFileName == null && r.hasScaling : r.ionogramFileName != null && !r.hasScaling))
        return r;
    return null;
  }

  /** Orders the records by time; records of one time keep their order. */
  public void sort()
  {
    // currentRecord still holds the old index after sorting.
    Collections.sort(records, new Comparator<Rec>() {
      public int compare(Rec a, Rec b)
      {
        return Long.compare(a.time.getTimeInMilliSeconds(), b.time.getTimeInMilliSeconds());
      }
    });
  }

  /** The times of the records, in the order of the list. */
  public IonoList getList()
  {
    IonoList list = new IonoList();
    for (Rec r : records) list.add(r.time.toFormatUT(IonoList.TIME_PATTERN));
    return list;
  }

  // files ========================================================================================
  /**
   * Adds the records of a file to the list.
   * @param sort true to order the whole list by time afterwards
   */
  public void readFile(String fileName, WaitWindow waitWindow, boolean sort)
      throws IOException, BadDigisondeFileException
  {
    // The reader is chosen by the extension alone, in any letter case.
    String ext = FileRW.getExt(fileName).toUpperCase();
    FileRW fin = open(fileName);
    long size = fin.length();
    // The handle may be cached from an earlier read, so its pointer is reset.
    fin.seek(0);
    // Merged sources are counted too, so a file whose records all joined existing ones is not
    // reported as empty.
    int before = records.size() + merged;
    if (ext.equals("RSF") || ext.equals("SBF"))
      scanBlocks(fileName, fin, ext, waitWindow, size);
    else if (ext.equals("SAO"))
    {
      while (true)
      {
        long offset = fin.getFilePointer();
        // Each read advances the pointer past one record. Its length is the pointer difference.
        if (!SaoFile.readOneRecord(SC, fin, 0)) break;
        addScaling(fileName, offset, fin.getFilePointer() - offset, "SAO");
        progress(waitWindow, fin.getFilePointer(), size);
      }
    }
    else if (ext.equals("XML"))
    {
      // An XML file is taken as a single scaling spanning the whole file.
      if (SaoXmlFile.readOneRecord(SC, fin)) addScaling(fileName, 0, size, "SAOXML");
    }
    else if (ext.equals("DRG"))
    {
      while (fin.getFilePointer() < size)
      {
        long offset = fin.getFilePointer();
        // A scan that fails ends the file, even before its size is reached.
        if (!Directogram.scanFile(fin, SC.DP)) break;
        Rec r = new Rec();
        r.time = new TimeScale(SC.DP.ts.getTimeInMilliSeconds());
        r.drgFileName = fileName;
        r.drgOffset = offset;
        records.addElement(r);
        progress(waitWindow, fin.getFilePointer(), size);
      }
    }
    else
    {
      // A file of another extension adds a record only when IngFile.read returns 0.
      if (new IngFile().read(this, PZAD, new byte[IonogramFile.BLOCK_SIZE], fin, 0) == 0)
        addIonogram(fileName, 0, size, "RAW", -1, false);
    }
    if (records.size() + merged == before)
      warningString += "No records found in " + fileName + "\n";
    if (sort) sort();
  }

  private void scanBlocks(String fileName, FileRW fin, String type, WaitWindow waitWindow, long size)
      throws IOException, BadDigisondeFileException
  {
    // Start-block type and preface offset differ between RSF and SBF.
    int firstType = type.equals("RSF") ? 7 : 9;
    int prefaceOffset = type.equals("RSF") ? 2 : 4;
    byte[] block = new byte[IonogramFile.BLOCK_SIZE];
    Rec last = null;
    long offset = 0;
    // A trailing partial block is dropped and ends the scan.
    while (fin.read(block, 0, block.length) == block.length)
    {
      if (block[0] == firstType)
      {
        // An ionogram runs up to the next start block, or to the last full block for the final
        // one.
        if (last != null) last.ionogramLength = offset - last.ionogramOffset;
        try
        {
          // Must run before withoutSource and addIonogram, which take the time from the freshly
          // unpacked DataPassport.
          SC.DP.unpack(block, prefaceOffset);
        }
        catch (BadPrefaceException e)
        {
          throw new BadDigisondeFileException(e);
        }
        catch (BadUddException e)
        {
          throw new BadDigisondeFileException(e);
        }
        last = withoutSource(true);
        if (last == null)
        {
          // Length -1 until the next start block or the end of the file sets it.
          addIonogram(fileName, offset, -1, type, -1, false);
          last = records.lastElement();
        }
        else merged++;
        // Set again because a merged record came from a scaling and had no ionogram source.
        last.ionogramFileName = fileName;
        last.ionogramOffset = offset;
        last.ionogramFileType = type;
      }
      offset += block.length;
      progress(waitWindow, offset, size);
    }
    if (last != null) last.ionogramLength = offset - last.ionogramOffset;
  }

  private static void progress(WaitWindow waitWindow, long done, long size)
  {
    if (waitWindow != null && size > 0) waitWindow.setProgressBarValue((double)done / size);
  }

  // DIDB =========================================================================================
  public void setDIDBConnect(DIDBConnect didb)
  {
    this.didb = didb;
    // On failure the statement stays null, and the DataPassport gets null as well.
    statement = null;
    if (didb != null)
    {
      try
      {
        statement = didb.createStatement();
      }
      catch (SQLException e)
      {
        warningString += "No statement of the DIDB connection: " + e.getMessage() + "\n";
      }
    }
    SC.DP.setStatement(statement);
  }

  /**
   * Adds the measurements that the query selects. The query gives the measurement ID, its time,
   * the time as text, the number of scalings and the number of ionograms.
   * @throws SQLException "NO DATA" when the query selects nothing
   */
  public void readFromDIDB(Statement st, String queryStr, WaitWindow waitWindow, String ursiCode)
      throws SQLException
  {
    ResultSet rs = null;
    int added = 0;
    try
    {
      rs = st.executeQuery(queryStr);
      while (rs.next())
      {
        Rec r = new Rec();
        r.measurementID = rs.getLong(1);
        r.time = Interbase.getTimescale(rs, 2, 3);
        r.hasScaling = rs.getInt(4) > 0;
        r.hasIonogram = rs.getInt(5) > 0;
        r.fromDIDB = true;
        records.addElement(r);
        added++;
      }
    }
    finally
    {
      // The result set is closed even when a row fails to convert.
      if (rs != null) rs.close();
    }
    // Nothing was added in that case, so the list is unchanged.
    if (added == 0) throw new SQLException("NO DATA");
    sort();
  }

  // reading a record =============================================================================
  public void readRecord(int i, int mode)
      throws IOException, SQLException, BadDigisondeFileException
  {
    readRecord(i, mode, -1, false);
  }

  /**
   * Loads record i.
   * @param mode 0 - ionogram and scaling, 1 and 3 - scaling only, 2 - ionogram only
   * @param scalerID with useSelectedScaler, the scaler whose DIDB scaling is read; else the best
   */
  public void readRecord(int i, int mode, int scalerID, boolean useSelectedScaler)
      throws IOException, SQLException, BadDigisondeFileException
  {
    currentRecord = i;
    Rec r = rec(i);
    // File records give the DataPassport measurement 0, even though their own ID defaults to -1.
    SC.DP.measurementID = r.fromDIDB ? r.measurementID : 0;
    // Modes 1 and 3 leave II marked as not good, so isIonogram is false afterwards.
    if (mode == 0 || mode == 2)
      readIonogram(r);
    else
      II.good = false;
    if (mode != 2)
    {
      // Cleared first so that nothing of the previous record survives a missing or failed read.
      // Mode 2 leaves the previous scaling in SC.
      SC.init();
      readScaling(r, scalerID, useSelectedScaler);
    }
  }

  private void readIonogram(Rec r) throws IOException, SQLException, BadDigisondeFileException
  {
    II.good = false;
    String fileName = r.ionogramFileName;
    String type = r.ionogramFileType;
    long offset = r.ionogramOffset;
    File tmp = null;
    if (r.fromDIDB)
    {
      if (!r.hasIonogram || didb == null) return;
      // The DIDB ionogram goes through a temporary file, opened on its own handle and deleted in
      // the finally block.
      tmp = File.createTempFile("ionogram", ".tmp");
      type = didb.readIonogram(statement, tmp.getPath(), r.measurementID);
      if (type == null) return;
      fileName = tmp.getPath();
      offset = 0;
    }
    if (fileName == null) return;
    // File records use the cached handle, which stays open after reading.
    FileRW fin = r.fromDIDB ? new FileRW(fileName, "r") : open(fileName);
    try
    {
      fin.seek(offset);
      byte[] block = new byte[IonogramFile.BLOCK_SIZE];
      if (type.equals("RSF") || type.equals("SBF"))
      {
        // RSF and SBF readers need the full first block before anything else.
        if (fin.read(block, 0, block.length) != block.length)
          throw new BadDigisondeFileException("Ionogram block is incomplete");
        if (type.equals("RSF")) RsfFile.read(SC, II, PZAD, block, fin, 1);
        else SbfFile.read(SC, II, PZAD, block, fin, 1);
      }
      else
        new IngFile().read(this, PZAD, block, fin, 1);
      ionogramFileType = type;
    }
    finally
    {
      if (r.fromDIDB)
      {
        fin.close();
        tmp.delete();
      }
    }
  }

  private void readScaling(Rec r, int scalerID, boolean useSelectedScaler)
      throws IOException, SQLException, BadDigisondeFileException
  {
    // Stays -1 unless a DIDB scaling is actually read below.
    currentScalerID = -1;
    String fileName = r.scalingFileName;
    String type = r.scalingFileType;
    long offset = r.scalingOffset;
    File tmp = null;
    // A DIDB record with scalingFromFile set reads its scaling from the file fields, like a file
    // record.
    if (r.fromDIDB && !r.scalingFromFile)
    {
      if (!r.hasScaling || didb == null) return;
      tmp = File.createTempFile("scaling", ".tmp");
      String query = useSelectedScaler
          ? DIDBConnect.getQueryStringForGettingScalingHeaderForGivenMeasurementAndScaler(r.measurementID, scalerID)
          : DIDBConnect.getQueryStringForGettingHeaderOfBestScalingForGivenMeasurement(r.measurementID);
      type = didb.readScalingFromDIDB(statement, query, tmp.getPath());
      if (type == null) return;
      currentScalerID = didb.getScalerIDFromLastReadedScaling();
      fileName = tmp.getPath();
      offset = 0;
    }
    // Without a scaling SC stays as init left it.
    if (fileName == null || !r.hasScaling) return;
    FileRW fin = tmp != null ? new FileRW(fileName, "r") : open(fileName);
    try
    {
      fin.seek(offset);
      // SAO.XML types are matched by prefix. Any type not listed falls through to the SAO reader.
      if (type.startsWith("SAOXML") || type.equals("XML"))
        SaoXmlFile.readOneRecord(SC, fin);
      else if (type.equals("ADP") || type.equals("ADEP"))
      {
        try
        {
          AdepFile.read(SC, fin, 1);
        }
        catch (BadPrefaceException e)
        {
          throw new BadDigisondeFileException(e);
        }
        catch (BadUddException e)
        {
          throw new BadDigisondeFileException(e);
        }
      }
      else
        SaoFile.readOneRecord(SC, fin, 1);
    }
    finally
    {
      if (tmp != null)
      {
        fin.close();
        tmp.delete();
      }
    }
  }

  // writing ======================================================================================
  /** Writes the scaling of the current record to a new SAO file. */
  public void writeSAORecord(String fileName, int format) throws IOException
  {
    FileRW fout = new FileRW(fileName, "rw");
    try
    {
      // Truncated so that an existing file is replaced, not partly overwritten.
      fout.setLength(0);
      new SaoFile().saveOneRecord(SC, fout, format);
    }
    finally
    {
      fout.close();
    }
  }

  /** Appends the current ionogram at the file pointer of fout: SBF for SBF records, else RSF. */
  public void writeIonogram(FileRW fout) throws IOException
  {
    int n = SC.DP.total_freqs();
    // Only a current SBF ionogram is written as SBF; RAW and all others go out as RSF.
    int written = "SBF".equals(ionogramFileType)
        ? SbfFile.writeFile(II, false, fout, n)
        : RsfFile.writeFile(II, false, fout, n);
    if (written == 0) throw new IOException("Ionogram could not be written");
  }

  /** Opens an output file of scalings: format 50 - SAO.XML, else SAO of that format. */
  public void createOutFile(String fileName, int format) throws IOException
  {
    outFile = new FileRW(fileName, "rw");
    // Truncated so that an existing file is replaced.
    outFile.setLength(0);
    outFormat = format;
    if (format == 50)
    {
      saoXmlOut = new SaoXmlFile();
      SaoXmlFile.startFile(outFile);
    }
  }

  /** Writes the scaling of record i, which must be the one last read, to the output file. */
  public void addInOutFile(int i) throws IOException, IllegalDataFieldException
  {
    // Only the loaded record is in SC, so any other index is skipped silently, as is a record
    // without a scaling.
    if (i != currentRecord || !rec(i).hasScaling) return;
    if (outFormat == 50) saoXmlOut.saveOneRecord(this, outFile);
    else new SaoFile().saveOneRecord(SC, outFile, outFormat);
  }

  public void finishOutFile() throws IOException
  {
    if (outFile == null) return;
    // SAO.XML needs its closing part before the file is closed.
    if (outFormat == 50) SaoXmlFile.finishFile(outFile);
    outFile.close();
    outFile = null;
  }

  // the current record ===========================================================================
  public boolean isAnyScaling()
  {
    Rec r = current();
    return r != null && r.hasScaling;
  }

  public void setScalingInfo(boolean hasScaling)
  {
    Rec r = current();
    if (r != null) r.hasScaling = hasScaling;
  }

  public boolean isIonogram()
  {
    return current() != null && II.good;
  }

  public boolean isUMSData()
  {
    Rec r = current();
    return r != null && "RAW".equals(r.ionogramFileType);
  }

  /** Measurement of the current record in the DIDB, -1 when it has none. */
  public long getMeasurementID()
  {
    Rec r = current();
    return r == null ? -1 : r.measurementID;
  }

  /** Scaler of the scaling last read from the DIDB, -1 when it came from a file. */
  public int getCurrentScalerID()
  {
    return currentScalerID;
  }

  public void setUniPreface(Preface uniPreface) { this.uniPreface = uniPreface; }
  public Preface getUniPreface() { return uniPreface; }

  public String getIonogramFileName() { return current() == null ? null : current().ionogramFileName; }
  public String getScalingFileName() { return current() == null ? null : current().scalingFileName; }

  public void setScalingFileName(String fileName) { if (current() != null) current().scalingFileName = fileName; }
  public void setScalingOffset(long offset) { if (current() != null) current().scalingOffset = offset; }
  public void setScalingLength(long length) { if (current() != null) current().scalingLength = length; }
  public void setScalingFileType(String type) { if (current() != null) current().scalingFileType = type; }

  /** With false, the scaling of record i is read from its file even when the record is in the DIDB. */
  public void setScalingFromDbFlag(int i, boolean fromDb)
  {
    // Stored inverted: true means read from the file.
    rec(i).scalingFromFile = !fromDb;
  }

  // records by index =============================================================================
  public TimeScale getRecordTime(int i) { return rec(i).time; }
  public TimeScale getTimeScale(int i) { return rec(i).time; }
  public double getTimeInMinutesForRecord(int i) { return rec(i).time.getTimeInMinutes(); }
  public String getTimeString(int i) { return rec(i).time.toHumanUT(); }
  /** Time of record i for the title of a picture; "" when there is no such record. */
  public String getTimeElement(int i)
  {
    // Bounds-checked, unlike the other by-index getters, which throw on a bad index.
    return i >= 0 && i < records.size() ? rec(i).time.toHumanUT() : "";
  }

  public String getIonogramFileName(int i) { return rec(i).ionogramFileName; }
  public long getIonogramOffset(int i) { return rec(i).ionogramOffset; }
  public long getIonogramLength(int i) { return rec(i).ionogramLength; }
  public String getIonogramFileType(int i) { return rec(i).ionogramFileType; }
  public String getScalingFileName(int i) { return rec(i).scalingFileName; }
  public long getScalingOffset(int i) { return rec(i).scalingOffset; }
  public long getScalingLength(int i) { return rec(i).scalingLength; }
  public String getScalingFileType(int i) { return rec(i).scalingFileType; }
  public String getDrgFileName(int i) { return rec(i).drgFileName; }
  public long getDrgOffset(int i) { return rec(i).drgOffset; }

  /** One record of the list. */
  private static class Rec
  {
    TimeScale time;
    /**
     * File records keep -1 unless addIonogram is given an ID.
     */
    long measurementID = -1;
    boolean fromDIDB;
    /**
     * Only DIDB records set this; readIonogram checks it for them alone.
     */
    boolean hasIonogram = true;
    boolean hasScaling;
    boolean scalingFromFile;
    String ionogramFileName;
    long ionogramOffset;
    long ionogramLength;
    String ionogramFileType;
    String scalingFileName;
    long scalingOffset;
    long scalingLength;
    String scalingFileType;
    String drgFileName;
    long drgOffset;

    /**
     * Marks the record as having a scaling.
     */
    void setScaling(String fileName, long offset, long length, String fileType)
    {
      scalingFileName = fileName;
      scalingOffset = offset;
      scalingLength = length;
      scalingFileType = fileType;
      hasScaling = true;
    }
  }
}
