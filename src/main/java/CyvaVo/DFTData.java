/*
 * Builds a list of DFT records from a file, one for each entry whose station can be resolved.
 * openFile reads each entry's reference info through DFTEntry.readForReference and resolves its
 * station from the UDD. It adds the record to this list and, when one was given, to a drift data
 * list, and can show progress in a wait window. isEntriesAdded reports whether the last openFile
 * added anything.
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

public class DFTData extends FilePersistentEntryDataList
{
    /**
     * Supplies the console-mode flag and the main frame for the wait window; openFile dereferences
     * it, so it must not be null.
     */
    private ControlPar cp = null;
    /**
     * Optional second list that also receives each record newly added here; null skips it.
     */
    private DriftDataList ddList = null;
    private ReadOptions readOptions = null;
    private transient boolean justAdded = false; // Indicates that at least one entry was actually added on last openFile() call


    public DFTData(ControlPar cp)
    {
        this(cp, null);
    }

    public DFTData(ControlPar cp, DriftDataList ddList)
    {
        this(cp, ddList, null);
    }

    public DFTData(ControlPar cp, DriftDataList ddList, ReadOptions readOptions)
    {
        this.cp = cp;
        this.ddList = ddList;
        setReadOptions(readOptions);
    }

    public void setReadOptions(ReadOptions readOptions)
    {
        this.readOptions = readOptions;
    }


    /**
     * Opens a DFT-file and adds a record for each entry found in it.
     * Only the reference info of each entry is read here.
     * Entries whose UDD is bad or not found are reported with a message and skipped.
     *
     * @throws IOException on I/O error
     */
    public boolean openFile(String inputFile, MsgLogManager mlm, boolean showWaitWindow) throws IOException, IllegalDataFieldException
    {
        boolean isOpened = true;

        // Reset on every call so that isEntriesAdded reflects only this file.
        justAdded = false;

        FileRW reader = null;
        WaitWindow waitWindow = null;

        // The window is created only in GUI mode and only when the caller asks for it; later steps
        // test waitWindow for null.
        if (! cp.isConsoleMode() && showWaitWindow)
        {
            String fileName = new File(inputFile).getName();
            waitWindow = new WaitWindow(cp.mainFrame, "Loading DFT-file: " + fileName);
            waitWindow.setProgressBarValue(0.0);
            waitWindow.setVisible(true);
        }

        DFTRecord record = null;
        DFTEntryLocAndIdent locAndIdent = null;
        AbstractStation station = null;

        long fileLength = 0;
        long offset = 0;

        try
        {
            reader = new FileRW(inputFile, "r");
            fileLength = FileRW.getLength(inputFile);
            while (reader.ready())
            {
                locAndIdent = DFTEntry.readForReference(reader, mlm, readOptions);
                // A null result marks the file as not opened and stops reading; records added
                // before this point stay in the list.
                if (locAndIdent == null)
                {
                    isOpened = false;
                    break;
                }

                record = new DFTRecord(locAndIdent.time);
                record.setLocation(locAndIdent.location, inputFile);
                station = Station.getStationFromUDD(locAndIdent.stationID);
                if (station != null)
                {
                    // Only a record that the list accepts goes on to the drift list and gets its
                    // station set; a rejected record changes neither.
                    if (add(record, station))
                    {
                        if (ddList != null)
                        {
                            ddList.add(record, 0, station);
                        }
                        // Points the record at the station instance held in this list, found by
                        // URSI, instead of the one made from the UDD.
                        record.setStation((Station)getStation(getStationIndex(station.getUrsi())));
                        justAdded = true;
                    }
                }
                else
                {
                    // An unresolved station skips only this entry, and reading goes on with the
                    // next one.
                    System.out.println("UDD bad or not found: " + locAndIdent.stationID);
                }

                if (! cp.isConsoleMode() && waitWindow != null)
                {
                    offset = reader.getFilePointer();
                    // Fraction of the file read so far: for example, 5000 of 20000 bytes gives
                    // 0.25.
                    waitWindow.setProgressBarValue((double)offset / (double)fileLength);
                }
            }
            if (! cp.isConsoleMode() && waitWindow != null)
            {
                waitWindow.setProgressBarValue(1.0);
            }
        }
        catch (BadUddException e)
        {
            // Turns the UDD and preface errors into IOException; IllegalDataFieldException passes
            // through unchanged.
            throw new IOException(e.toString());
        }
        catch (BadPrefaceException e)
        {
            throw new IOException(e.toString());
        }
        finally
        {
            // Runs after success, the early break and exceptions alike, so the file is closed and
            // the window removed in every case.
            if (reader != null)
            {
                reader.close();
                reader = null;
            }
            if (! cp.isConsoleMode() && waitWindow != null)
            {
                waitWindow.dispose();
                waitWindow = null;
            }
        }

        return isOpened;
    }


    /**
     * @see FilePersistentEntryDataList
     */
    public String getDefaultDataFileExtension()
    {
        // First extension of the first group in the shared constants.
        return (DX_NographConstants.GROUPPED_DATA_FILE_EXTENSIONS[0][0]);
    }

    /**
     * Indicates that at least one entry was actually added on last openFile() call.
     */
    public boolean isEntriesAdded()
    {
        return justAdded;
    }

} // End of class
