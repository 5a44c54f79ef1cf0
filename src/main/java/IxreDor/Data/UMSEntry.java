/*
 * Represents one stored measurement as a persistent entry, built from either a science preface or
 * housekeeping data found by UMSScanner. Both constructors set the entry time to the start time in
 * minutes and copy the schedule and program numbers and the operation. The kind of data is kept in
 * scientificData, which UMSEntryData later uses to pick a reader. The first read call creates an
 * UMSEntryData for this entry, and the file name, offset and length getters run ensureDBBlobRead
 * before returning the base values.
 */
package IxreDor.Data;

import General.EntryLocation;
import General.FileRW;
import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.ReadOptions;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;

import java.io.File;
import java.io.IOException;

public class UMSEntry
    extends PersistentEntry
{
    /**
     * Shared by every housekeeping entry as its applied-processing-steps field; science entries
     * take theirs from the preface instead.
     */
    private static final FA_AppliedProcSteps EMPTY_PROC_STEPS = new FA_AppliedProcSteps();
    /**
     * Read options used when ensureDBBlobRead rescans an entry's data; fetched once from the
     * configuration when the class loads.
     */
    private static final ReadOptions READ_OPTIONS = Const.getCP().getClnCP().getClnGeneralOptions().getReadOptions();

    private UMSScanner scanner;
    /**
     * The value -1 remains only for entries made by the protected no-argument constructor; both
     * public constructors overwrite it.
     */
    private int schedNumber = -1;
    private int progNumber = -1;
    private AbstractProgram operation;
    private FA_AppliedProcSteps fieldAppliedProcSteps;
    /**
     * True for science entries and false for housekeeping ones; UMSEntryData reads the data
     * differently for each.
     */
    private boolean scientificData;

    /**
     * Used by createEmptyPersistentEntry; leaves the scanner, operation and processing steps null.
     */
    protected UMSEntry(){}

    public UMSEntry(UMSScanner scanner, AbstractCommonScPreface preface)
    {
        // checkNotNull runs inside the super argument, so a null preface raises
        // IllegalArgumentException before getStartTime is reached.
        super(checkNotNull(preface).getStartTime().getTimeInMinutes());
        this.scanner = checkNotNull(scanner);
        schedNumber = preface.getSchedNumber();
        progNumber = preface.getProgNumber();
        operation = (AbstractProgram)preface.getOperation();
        // The preface must also be a FieldStruct whose APS field is an FA_AppliedProcSteps,
        // otherwise these casts throw ClassCastException.
        fieldAppliedProcSteps = (FA_AppliedProcSteps)((FieldStruct)preface).getProField("APS");
        scientificData = true;
    }

    public UMSEntry(UMSScanner scanner, AbstractHKData hkData)
    {
        super(checkNotNull(hkData).getStartTime().getTimeInMinutes());
        this.scanner = checkNotNull(scanner);
        schedNumber = hkData.getSchedNumber();
        progNumber = hkData.getProgNumber();
        operation = hkData.getOperation();
        fieldAppliedProcSteps = EMPTY_PROC_STEPS;
        scientificData = false;
    }

    public int getSchedNumber(){ return schedNumber; }

    public int getProgNumber(){ return progNumber; }

    public AbstractProgram getOperation(){ return operation; }

    public int[] getAppliedProcSteps(){ return fieldAppliedProcSteps.intValues(); }

    public boolean isScientificData()
    {
        return scientificData;
    }

    public PersistentEntry createEmptyPersistentEntry(){ return new UMSEntry(); }

    /**
     * Goes through the no-argument overload, so a subclass that overrides it, such as UMSRecord,
     * gets an empty entry of its own type.
     */
    public PersistentEntry createEmptyPersistentEntry(double timeInMinutes)
    {
        PersistentEntry entry = createEmptyPersistentEntry();
        entry.setTime(timeInMinutes);
        return entry;
    }

    public EntryLocation createEmptyLocation(){ return new UMSEntryLocation(); }

    public synchronized Object clone()
    {
        return super.clone();
    }

    public String getDefaultDataFileExtension()
    {
        return Const.getFileExtRawData();
    }

    /**
     * Each of the three location getters calls ensureDBBlobRead first, so the values come back
     * after any rescan it does.
     */
    public String getFileName()
    {
        ensureDBBlobRead();
        return super.getFileName();
    }

    public long getOffset()
    {
        ensureDBBlobRead();
        return super.getOffset();
    }

    public long getLength()
    {
        ensureDBBlobRead();
        return super.getLength();
    }

    private void ensureDBBlobRead()
    {
        String fileName = super.getFileName();
        // Only an entry with no file name but a non-negative measurement ID takes this path; all
        // other entries keep their location as is.
        if(fileName == null && location.measurementID >= 0)
        {
            fileName = getDBTempFileName();
            new File(fileName).delete();
            boolean result = false;
            if(!result) return;
            location.dbTempFileCreated = true;
            UMSEntryLocAndIdent entryAndIdent = null;
            FileRW reader = null;
            try
            {
                reader = new FileRW(fileName);
                entryAndIdent = scanner.scan(reader, READ_OPTIONS);
                location.incomplete = entryAndIdent.location.incomplete;
                location.readOptions = entryAndIdent.location.readOptions;
            }
            catch(IOException e)
            {
                Util.showError(e.toString());
            }
            catch(IllegalDataFieldException e)
            {
                Util.showError(e.toString());
            }
            finally
            {
                if(reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch(IOException e)
                    {
                        Util.printThreadStackTrace(e);
                    }
                }
            }
        }
    }

    public synchronized void read() throws IOException, IllegalDataFieldException
    {
        // Data is built only when increaseOpenCount returns 0; later calls with a nonzero count
        // leave the existing data object in place.
        if(increaseOpenCount() == 0)
        {
            data = new UMSEntryData(this);
        }
    }

    /**
     * Three overloads, chosen by the argument's static type, turn a null argument into an
     * IllegalArgumentException that names it.
     */
    private static AbstractCommonScPreface checkNotNull(AbstractCommonScPreface preface)
    {
        if(preface == null) throw new IllegalArgumentException("preface is null");
        return preface;
    }

    private static AbstractHKData checkNotNull(AbstractHKData hkData)
    {
        if(hkData == null) throw new IllegalArgumentException("hkData is null");
        return hkData;
    }

    private static UMSScanner checkNotNull(UMSScanner scanner)
    {
        if(scanner == null) throw new IllegalArgumentException("scanner is null");
        return scanner;
    }
}
