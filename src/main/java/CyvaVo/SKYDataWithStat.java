/*
 * Loads a SKY file into a station-grouped list of SKYRecordWithStat records, each built with the
 * optional SKYSourcesFilter. openFile reads skymap after skymap via readForReference until the
 * file ends or no further skymap is found. It builds a record from the time and location, resolves
 * the station from the UDD and adds the record to this list and, if present, a DriftDataList.
 * Unlike SKYData, the records get no coordinate system. isEntriesAdded reports whether the last
 * openFile call added any record.
 */
package CyvaVo;

import General.ControlPar;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.PersistentEntryDataList;
import General.ReadOptions;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;

public class SKYDataWithStat extends PersistentEntryDataList {
    //Fields of the Control parameters

    private ControlPar cp = null;
    private DriftDataList ddList = null;
    private ReadOptions readOptions = null;
    /**
     * Handed to every record created; may be null.
     */
    private SKYSourcesFilter filter = null;

    public SKYDataWithStat(ControlPar cp) {
        this(cp, null, null, null);
    }

    public SKYDataWithStat(ControlPar cp, DriftDataList ddList) {
        this(cp, ddList, null, null);
    }

    public SKYDataWithStat(ControlPar cp, SKYSourcesFilter filter) {
        this(cp, null, null, filter);
    }

    public SKYDataWithStat(ControlPar cp, DriftDataList ddList, ReadOptions ro, SKYSourcesFilter filter) {
        this.cp = cp;
        this.ddList = ddList;
        setReadOptions(ro);
        this.filter = filter;
    }

    public void setReadOptions(ReadOptions ro) {
        readOptions = ro;
    }

    private transient boolean justAdded = false;

    public boolean openFile(String filename, MsgLogManager mlm, boolean showProgress) throws IOException, IllegalDataFieldException {
        boolean res = true;
        // Cleared so the flag covers only this call.
        justAdded = false;

        FileRW fileR = null;
        WaitWindow waitWindow = null;
        // Progress UI only when not in console mode and showProgress is set.
        if (!cp.isConsoleMode() && showProgress) {
            String sname = (new File(filename)).getName();
            waitWindow = new WaitWindow(cp.mainFrame, "Loading SKY-file: " + sname);
            waitWindow.setProgressBarValue(0.0);
            waitWindow.setVisible(true);
        }

        SKYEntry entry = new SKYEntry();
        SKYRecordWithStat rec = null;
        SKYEntryLocAndIdent allFieldsIDs = null;
        Station station = null;
        long fileLen = 0;
        long curFilePos = 0;
        try {
            fileR = new FileRW(filename, "r");
            fileLen = fileR.length();
            while (fileR.ready()) {
                allFieldsIDs = entry.readForReference(fileR, mlm, readOptions);
                // No further skymap found: stop even if the reader still reports data.
                if (allFieldsIDs == null) {
                    //no sibling skymaps found
                    break;
                }
                // Unlike SKYData, no coordinates are stored on the record.
                rec = new SKYRecordWithStat(allFieldsIDs.time, filter);
                rec.setLocation(allFieldsIDs.location, filename);

                // Unknown UDD: the record is dropped with a console message.
                station = Station.getStationFromUDD(allFieldsIDs.stationID);
                if (station != null) {
                    if (add(rec, station)) {
                        if (ddList != null) {
                            ddList.add(rec, 1, station);
                        }
                        // Uses the list's own station object, looked up by URSI code, so records
                        // of one station share it.
                        rec.setStation(getStation(getStationIndex(station.getUrsi())));
                        justAdded = true;
                    }
                } else {
                    System.out.println("UDD bad or not found: " + allFieldsIDs.stationID);
                }

                if (!cp.isConsoleMode() && waitWindow != null) {
                    curFilePos = fileR.getFilePointer();
                    // Progress fraction, e.g. 5000 of 20000 bytes read gives 0.25.
                    waitWindow.setProgressBarValue((double) curFilePos / fileLen);
                }

            }
            if (!cp.isConsoleMode() && waitWindow != null) {
                waitWindow.setProgressBarValue(1.0);
            }
        } catch (BadUddException ex) {
            // Only BadUddException is rewrapped as IOException.
            throw new IOException(ex.toString());
        } finally {
            // Closes the file and disposes the window whether reading succeeded or failed.
            if (fileR != null) {
                fileR.close();
            }
            if (!cp.isConsoleMode() && waitWindow != null) {
                waitWindow.dispose();
            }
        }
        // Always true when returning normally; failures come only as exceptions.
        return res;
    }

    /**
     * Gets a standard file extension for this kind of data
     *
     * @return a File extension with a dot, e.g. ".sky"
     */
    public String getDataTypeMnemonic() {
        // Same extension entry as SKYData uses, row 1 column 0 of the table.
        return DX_NographConstants.GROUPPED_DATA_FILE_EXTENSIONS[1][0];
    }

    public boolean isEntriesAdded() {
        return justAdded;
    }


}
