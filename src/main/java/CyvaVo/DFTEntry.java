package CyvaVo;

import General.EntryLocation;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.PersistentEntry;
import General.ReadOptions;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;

/**
 * One entry of a DFT-file.
 *
 */
public class DFTEntry extends PersistentEntry
{
    /**
     * Options for parsing a temporary file pulled from the database. Incomplete records are
     * accepted, and separation ignores the repetitions field in the header, using a 60.0 minimum
     * gap and 16 repetitions instead.
     */
    private static DriftReadOptions readWholeFile = new DriftReadOptions();

    static
    {
        readWholeFile.setReadIncompleteRecordEnable(true);
        readWholeFile.getSeparation().setRelyOnNumberOfRepetitionsHeaderFieldEnable(false);
        readWholeFile.getSeparation().setOtherSepMethod(1);
        readWholeFile.getSeparation().setMinGapBetweenRecords(60.0);
        readWholeFile.getSeparation().setNumberOfRepetitions(16);
    }


    /** Creating an entry without reference to entry data file with default completely null fields. */
    DFTEntry()
    {
    }

    /**
     * Creating an entry without reference to entry data file with specified time.
     *
     * @param time interested time
     */
    DFTEntry(TimeScale time)
    {
        this(time.getTimeInMinutes());
    }

    /**
     * Creating an entry without reference to entry data file with specified time.
     *
     * @param timeInMinutes interested time in minutes
     */
    DFTEntry(double timeInMinutes)
    {
        super(timeInMinutes);
    }


    /**
     * @see PersistentEntry
     */
    public EntryLocation createEmptyLocation()
    {
        return new DFTEntryLocation();
    }

    /**
     * @see PersistentEntry
     */
    public PersistentEntry createEmptyPersistentEntry()
    {
        return new DFTEntry();
    }

    /**
     * @see PersistentEntry
     */
    public PersistentEntry createEmptyPersistentEntry(double timeInMinutes)
    {
        return new DFTEntry(timeInMinutes);
    }

    /**
     * creates and returns a copy of this object.
     * @return a clone of this instance.
     */
    public synchronized Object clone()
    {
        return super.clone();
    }


    public static DFTEntryLocAndIdent readForReference(FileRW reader, MsgLogManager mlm, ReadOptions readOptions)
        throws IOException, BadUddException, BadPrefaceException, IllegalDataFieldException
    {
        // Each call uses a fresh DFTEntryData, so calls share no parse state.
        return new DFTEntryData().readForReference(reader, mlm, readOptions);
    }

    /**
     * read appropriate entry data
     *
     * @throws IOException on I/O error
     * @throws IllegalDataFieldException if some problems in ranges of some numbers will be encountered
     * @throws BadUddException if a problem with UDD will be encountered
     * @throws BadPrefaceException if a problem with file preface will be encountered
     */
    public synchronized void read() throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException
    {
        // Entry data is built only when increaseOpenCount() returns 0; later calls just raise the
        // count.
        if (increaseOpenCount() == 0)
        {
            data = new DFTEntryData(this);
        }
    }

    /**
     * @see PersistentEntry
     */
    public String getDefaultDataFileExtension()
    {
        return (DX_NographConstants.GROUPPED_DATA_FILE_EXTENSIONS[0][0]);
    }


    public String getFileName()
    {
        // A database-backed entry is downloaded to its temporary file before its location is read.
        ensureDBBlobRead();

        return (super.getFileName());
    }

    public long getOffset()
    {
        ensureDBBlobRead();

        return (super.getOffset());
    }

    public long getLength()
    {
        ensureDBBlobRead();

        return (super.getLength());
    }


    private void ensureDBBlobRead()
    {
        String fileName = super.getFileName();
        // Applies only to entries with no file name and a measurementID of 0 or more.
        if ((fileName == null) && (location.measurementID >= 0))
        {
            fileName = getDBTempFileName();
            new File(fileName).delete(); // remove a leftover temporary file if there is one
            // If the download fails, the location is left unchanged and the getters return the
            // superclass values.
            boolean result = ((DFDBConnect)location.getConnect()).readDrift(fileName, location.measurementID);
            if (result)
            {
                // Set before parsing, so it stays true even if parsing below fails.
                location.dbTempFileCreated = true;
                DFTEntryLocAndIdent entryAndIdent = null;
                FileRW reader = null;
                try
                {
                    reader = new FileRW(fileName);
                    // The read uses readWholeFile rather than the entry's own options. A null mlm
                    // means nothing is logged.
                    entryAndIdent = readForReference(reader, null, readWholeFile);
                    ((DFTEntryLocation)location).numberOfSubcases = entryAndIdent.location.numberOfSubcases;
                    location.incomplete = entryAndIdent.location.incomplete;
                    location.readOptions = entryAndIdent.location.readOptions;
                }
                catch (IOException e)
                {
                    // Read errors are printed and swallowed; the caller still gets the superclass
                    // values.
                    Util.printThreadStackTrace(e);
                }
                catch (BadPrefaceException e)
                {
                    Util.printThreadStackTrace(e);
                }
                catch (BadUddException e)
                {
                    Util.printThreadStackTrace(e);
                }
                catch (IllegalDataFieldException e)
                {
                    Util.printThreadStackTrace(e);
                }
                finally
                {
                    if (reader != null)
                    {
                        try
                        {
                            reader.close();
                        }
                        catch (IOException e)
                        {
                            Util.printThreadStackTrace(e);
                        }
                    }
                }
            }
        }
    }

} // End of class
