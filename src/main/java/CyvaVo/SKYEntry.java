package CyvaVo;

import General.EntryLocation;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.MsgLogManager;
import General.PersistentEntry;
import General.ReadOptions;
import General.StrDecoder;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;

public class SKYEntry extends PersistentEntry {
    
    /**
     * Shared read options for temp files made from database storage: incomplete records are
     * accepted and record boundaries come from a 60.0 minimum gap and a fixed count of 16
     * repetitions, not from the header field.
     */
    private static DriftReadOptions readWholeFile = new DriftReadOptions();
    static {
        readWholeFile.setReadIncompleteRecordEnable(true);
        readWholeFile.getSeparation().setRelyOnNumberOfRepetitionsHeaderFieldEnable(false);
        readWholeFile.getSeparation().setOtherSepMethod(1);
        readWholeFile.getSeparation().setMinGapBetweenRecords(60.0);
        readWholeFile.getSeparation().setNumberOfRepetitions(16);
    }
    
    public SKYEntry() {
    }
    
    public SKYEntry(TimeScale time) {
        this(time.getTimeInMinutes());
    }
    
    public SKYEntry(double timeInMinutes) {
        super(timeInMinutes);
    }
    private LocalCoordSys coord;
    
    /**
     * Creates an empty location object.
     *
     * @return  an empty location object.
     */
    @Override
    public EntryLocation createEmptyLocation() {
        SKYEntryLocation location = new SKYEntryLocation();
        return (location);
    }
    
    @Override
    public PersistentEntry createEmptyPersistentEntry() {
        return new SKYEntry();
    }
    
    @Override
    public PersistentEntry createEmptyPersistentEntry(double time) {
        return new SKYEntry(time);
    }
    
    /**
     * Clone a SKYEntry.
     */
    @Override
    public synchronized Object clone() {
        return super.clone();
    }
    
    public LocalCoordSys getCoord() {
        return coord;
    }
    
    public void putCoord(LocalCoordSys coord) {
        this.coord = coord;
    }
    
    /**
     * Uses the loaded header when data is present; otherwise reads the first 9 bytes at the entry
     * offset and takes the 5 characters from index 4 as "MM?mm", e.g. "01.02" gives {1, 2}.
     */
    public int[] getVersion() {
        if (getData() != null) {
            SKYEntryHeader header = ((SKYEntryData) getData()).getHeader();
            return new int[]{header.getMajorVersion(), header.getMinorVersion()};
        } else {
            String filename = getFileName();
            long offset = getOffset();
            FileRW fileR = null;
            try {
                fileR = new FileRW(filename, "r");
                fileR.seek(offset);
                byte[] strType = new byte[9];
                int len = fileR.read(strType);
                // A short read closes the file and throws; fileR is nulled so the finally block
                // does not close it again.
                if (len < 9) {
                    try {
                        fileR.close(); // Close DataFile
                    } catch (IOException e) {
                        System.out.println(e);
                    }
                    fileR = null;
                    throw new RuntimeException("Sky-file " + filename + " is too short, " + len + " bytes");
                }
                
                String strVer = StrDecoder.runISO_8859_1(strType, 4, 5);
                int majorVer = FC.StringToInteger(strVer.substring(0, 2));
                int minorVer = FC.StringToInteger(strVer.substring(3));
                return new int[]{majorVer, minorVer};
            } catch (IOException ex) {
                // I/O failures are rethrown unchecked, so callers of getVersion do not declare
                // IOException.
                throw new RuntimeException(ex);
            } finally {
                if (fileR != null) {
                    try {
                        fileR.close(); // Close DataFile
                    } catch (IOException ex) {
                        Util.printThreadStackTrace(ex);
                    }
                }
            }
        }
    }

    /**
     * Allocate Data for a SKYEntry and read every field of a record (except
     * Preface) to fill Data. Reading begins from current position of
     * DataReader.
     *
     * @param reader
     * @param ms
     * @param ro
     * @throws IOException
     * @throws BadUddException
     * @throws General.IllegalDataFieldException
     */
    public SKYEntryLocAndIdent readForReference(FileRW reader, MsgLogManager ms, ReadOptions ro) throws IOException, BadUddException, IllegalDataFieldException {
        SKYEntryData entryData = new SKYEntryData();
        return entryData.readForReference(reader, ms, ro);
    }

    /**
     * Creates new SKYEntryData object and assigns field <code>data</code> with
     * it.
     *
     * @throws IOException
     * @throws BadUddException
     * @throws BadPrefaceException
     */
    public synchronized void read() throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException {
        // Data is created only on the first open; later calls just raise the open count.
        if (increaseOpenCount() == 0) {
            data = new SKYEntryData(this);
        }
    }
    
    @Override
    public String getDefaultDataFileExtension() {
        return DX_NographConstants.GROUPPED_DATA_FILE_EXTENSIONS[1][0];
    }
    
    @Override
    public String getFileName() {
        // These getters may first extract the database BLOB to a temp file, so they can do I/O on
        // first use.
        ensureDBBlobRead();
        return super.getFileName();
    }
    
    @Override
    public long getOffset() {
        ensureDBBlobRead();
        return super.getOffset();
    }
    
    @Override
    public long getLength() {
        ensureDBBlobRead();
        return super.getLength();
    }
    
    private void ensureDBBlobRead() {
        String tmpFileName = super.getFileName();
        // Runs only when there is no file name and a non-negative measurement ID, meaning the
        // entry is stored in the database.
        if (tmpFileName == null && location.measurementID >= 0) {
            //the case when the entry PERSISTENTLY stores in a DB
            //we have to get bytes stored in BLOB SkymapRazdat.Measurement
            //the way for the good old .SKY-files may not be used because of
            //interleaving: we have will to get all subcases
            //reading .SKY-file will produce a few entries
            tmpFileName = getDBTempFileName();
            (new File(tmpFileName)).delete();
            // Any old temp file is deleted first so a failed read does not leave old bytes behind.
            boolean res = ((DFDBConnect) location.getConnect()).
                    readSkymap(tmpFileName,
                    location.measurementID,
                    location.expertID);
            if (res) {
                location.dbTempFileCreated = true;
                SKYEntryLocAndIdent record = null;
                FileRW dReader = null;
                try {
                    //read the 1st record from the temp file: 
                    //need parameters to generate DX file name
                    //right name for this entry will be got in getFileName()
                    dReader = new FileRW(tmpFileName);
                    // Only the first record is read, to copy the subcase count, incomplete flag
                    // and read options into this entry's location.
                    record = readForReference(dReader, null, readWholeFile);
                    ((SKYEntryLocation) location).numberOfSubcases = record.location.numberOfSubcases;
                    location.incomplete = record.location.incomplete;
                    location.readOptions = record.location.readOptions;
                } catch (IOException ex) {
                    // Read errors are shown to the user and not rethrown, so the getter still
                    // returns whatever the base class holds.
                    Util.showError(ex.toString());
                } catch (BadUddException ex) {
                    Util.showError(ex.toString());
                } catch (IllegalDataFieldException ex) {
                    Util.showError(ex.toString());
                } finally {
                    if (dReader != null) {
                        try {
                            dReader.close();
                        } catch (IOException ex) {
                            Util.printThreadStackTrace(ex);
                        }
                    }
                }
            }
        }
    }
}
