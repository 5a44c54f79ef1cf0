/*
 * Loads a SKY file into this station-grouped list, one SKYRecord per skymap found. openFile reads
 * the file front to back: each readForReference call yields the time, location, coordinates and
 * station UDD of the next skymap. That data builds a record, which is added under the station
 * decoded from the UDD and, if given, to the DriftDataList too. The justAdded flag records whether
 * the last openFile call added anything, and a WaitWindow shows progress when not in console mode.
 */
package CyvaVo;

import General.AbstractStation;
import General.ControlPar;
import General.FilePersistentEntryDataList;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.ReadOptions;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;

public class SKYData extends FilePersistentEntryDataList {

    //Fields of the Control parameters
    private ControlPar cp = null;
    /**
     * Optional second list; when non-null it also receives every record that add accepts.
     */
    private DriftDataList ddList = null;
    /**
     * Passed as-is to every readForReference call; may be null.
     */
    private ReadOptions readOptions = null;

    public SKYData(ControlPar cp) {
        this(cp, null);
    }

    public SKYData(ControlPar cp, DriftDataList ddList) {
        this(cp, ddList, null);
    }

    public SKYData(ControlPar cp, DriftDataList ddList, ReadOptions ro) {
        this.cp = cp;
        this.ddList = ddList;
        setReadOptions(ro);
    }

    public void setReadOptions(ReadOptions ro) {
        readOptions = ro;
    }

    public boolean openFile(String filename, MsgLogManager mlm, boolean showProgress) throws IOException, IllegalDataFieldException {
        boolean res = true;
        // Reset first so isEntriesAdded reports only what this call added.
        justAdded = false;

        FileRW fileR = null;
        WaitWindow waitWindow = null;
        // The progress window exists only in GUI mode with showProgress set; the later updates and
        // dispose check waitWindow for null.
        if (!cp.isConsoleMode() && showProgress) {
            String sname = (new File(filename)).getName();
            waitWindow = new WaitWindow(cp.mainFrame, "Loading SKY-file: " + sname);
            waitWindow.setProgressBarValue(0.0);
            waitWindow.setVisible(true);
        }

        SKYEntry entry = new SKYEntry();
        SKYRecord rec = null;
        SKYEntryLocAndIdent allFieldsIDs = null;
        AbstractStation station = null;
        long fileLen = 0;
        long curFilePos = 0;
        try {
            fileR = new FileRW(filename, "r");
            fileLen = fileR.length();
            while (fileR.ready()) {
                allFieldsIDs = entry.readForReference(fileR, mlm, readOptions);
                // The loop can end here with bytes still left, when the reader finds no further
                // skymap.
                if (allFieldsIDs == null) {
                    //no sibling skymaps found
                    break;
                }
                rec = new SKYRecord(allFieldsIDs.time);
                rec.setLocation(allFieldsIDs.location, filename);
                rec.putCoord(allFieldsIDs.coord);

                // A record whose UDD gives no station is skipped with a console message, and
                // reading goes on.
                station = Station.getStationFromUDD(allFieldsIDs.stationID);
                if (station != null) {
                    if (add(rec, station)) {
                        if (ddList != null) {
                            ddList.add(rec, 1, station);
                        }
                        // Links the record to the station object held by this list, found by its
                        // URSI code, not to the freshly decoded one.
                        rec.setStation((Station) getStation(getStationIndex(station.getUrsi())));
                        justAdded = true;
                    }
                } else {
                    System.out.println("UDD bad or not found: " + allFieldsIDs.stationID);
                }

                if (!cp.isConsoleMode() && waitWindow != null) {
                    curFilePos = fileR.getFilePointer();
                    // Fraction read, e.g. pointer 5000 of a 20000-byte file gives 0.25.
                    waitWindow.setProgressBarValue((double) curFilePos / fileLen);
                }

            }
            if (!cp.isConsoleMode() && waitWindow != null) {
                waitWindow.setProgressBarValue(1.0);
            }
        } catch (BadUddException ex) {
            // BadUddException leaves as IOException; IllegalDataFieldException passes through
            // unchanged.
            throw new IOException(ex.toString());
        } finally {
            // Runs on success and on error, so the file is closed and the window removed either
            // way.
            if (fileR != null) {
                fileR.close();
            }
            if (!cp.isConsoleMode() && waitWindow != null) {
                waitWindow.dispose();
            }
        }
        // res is never changed, so a call that returns always returns true; errors surface only as
        // exceptions.
        return res;
    }

    /**
     * Gets a standard file extension
     *
     * @return a File extension with a dot, e.g. ".sky"
     */
    public String getDefaultDataFileExtension() {
        return DX_NographConstants.GROUPPED_DATA_FILE_EXTENSIONS[1][0];
    }

    /**
     * transient, so Java serialization skips it.
     */
    private transient boolean justAdded = false;

    public boolean isEntriesAdded() {
        return justAdded;
    }

}
