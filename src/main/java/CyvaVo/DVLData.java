/*
 * Loads a DVL file into this station-keyed entry list and, when a drift list is given, mirrors new
 * records into it. openFile reads the file entry by entry, builds a record from each entry's time,
 * file location, version and station, and reads its full data only when add accepts it as new. A
 * wait window shows progress unless the program runs in console mode or none was asked for.
 * isEntriesAdded reports whether the last load added anything.
 */
package CyvaVo;

import General.ControlPar;
import General.FilePersistentEntryDataList;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;

public class DVLData extends FilePersistentEntryDataList {
    
    private ControlPar cp = null;
    /**
     * Null with the one-argument constructor, so nothing is mirrored.
     */
    private DriftDataList ddList = null;
    /**
     * Reset at the start of each openFile; true once any record from that file is added.
     */
    private transient boolean justAdded = false;
    private transient String onlyFileName = null;
    
    /** Creates new empty data object */
    public DVLData(ControlPar cp) {
        this(cp, null);
    }
    
    /** Creates new empty data object and specifies that data will be added to driftDataList */
    public DVLData(ControlPar cp, DriftDataList ddList) {
        this.cp = cp;
        this.ddList = ddList;
    }
    
    /**
     * Reads given file.
     */
    public boolean openFile(String inputFile, MsgLogManager mlm, boolean showWaitWindow) throws IOException, IllegalDataFieldException{
        // Never changed, so openFile returns true whenever it returns; failures come as
        // exceptions.
        boolean isOpened = true;

        DVLEntry dvlEntry;   // Data
        DVLRecord record;
        FileRW r = null;
        DVLEntryLocAndIdent locAndIdent = null;
        long offset;
        long fileLength = 0;
        WaitWindow waitWindow = null;
        
        justAdded = false;

        onlyFileName = (new File(inputFile)).getName();


        if(!cp.isConsoleMode() && showWaitWindow){
            waitWindow = new WaitWindow(cp.mainFrame, "Loading DVL-file: " + onlyFileName);
            waitWindow.setProgressBarValue(0);
            waitWindow.setVisible(true);
        }

        dvlEntry = new DVLEntry();
        try {
            r = new FileRW(inputFile, "r");
            fileLength = r.length();
            while (r.ready()) {
                locAndIdent = dvlEntry.readForReference(r, mlm);
                if(locAndIdent == null){
                    // A null reference ends the load early; finally still closes the file and the
                    // window.
                    return isOpened;
                }
                record = new DVLRecord(locAndIdent.time);
                record.setLocation(locAndIdent.location, inputFile);
                record.setVersion(locAndIdent.version);
                // Only records that add accepts are linked to the drift list and their station,
                // and then read in full.
                if(add(record, locAndIdent.station)){
                    if(ddList != null) {
                        ddList.add(record, 2, locAndIdent.station);
                    }
                    record.setStation((Station) getStation(getStationIndex(locAndIdent.station.getUrsi())));
                    justAdded = true;

                    record.read();
                }
                if (!cp.isConsoleMode() && waitWindow != null) {
                    offset = r.getFilePointer();
                    // Fraction of the file read so far, for example offset 5000 of 20000 bytes
                    // gives 0.25.
                    waitWindow.setProgressBarValue((1.0*offset)/fileLength);
                }
            }
        } catch (BadUddException e) {
            // Format errors are rethrown as IOException carrying the original exception's text.
            throw new IOException(e.toString());
        } catch (BadPrefaceException e) {
            throw new IOException(e.toString());
        } finally {
            if (r != null) {
                r.close();
            }
            if(!cp.isConsoleMode() && waitWindow != null){
                waitWindow.dispose();
            }
        }

        return isOpened;
    }

    public String getDefaultDataFileExtension() {
        return DX_NographConstants.GROUPPED_DATA_FILE_EXTENSIONS[2][0];        
    }

    public boolean isEntriesAdded() {
        // False if the last openFile added no new records, for example when every entry was
        // already present.
        return justAdded;
    }

}
