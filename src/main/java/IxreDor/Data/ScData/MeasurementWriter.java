package IxreDor.Data.ScData;

import General.C;
import General.FileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FD_AbstractOpOption;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.IxreDor_ControlPar;

import java.io.File;
import java.io.IOException;

/**
 * This process unit on-line writes science data to files.
 * It either writes data to an individual file for every measurement, or appends data to one 
 * shared file.
 * <P>Appending to the shared file is done only when a shared file is given in the parameters,
 * <TT>doNotUseShareOutput = false</TT> is set in constructor and the writer of the output format
 * is mergeable to the shared day file.
 * Otherwise an individual file is created for every measurement.
 * <P>Measurement writer does not stop on errors; it goes on passing data to the next unit.
 */
public class MeasurementWriter extends ScienceDataOperator {
    
    private static final String[] FILE_FORMAT_EXTENSIONS = Const.getFileFormatExtensions();

    private IxreDor_ControlPar cp;
    private AbstractMeasurementWriter writer;
    
    /** whether writing of current measurement is complete (finalized) */
    private boolean measurementFinalized = true;

    private int outputFormat;
    private MeasWriterParams params;
    private boolean doNotUseShareOutput;
    private long posInSharedFile;
    private long keylock = -1;
    private String ext;

    /** full name of destination individual file */
    private String fileFullname;
    /** full name of temporary file written, always ends with <I>tmp</I> */
    private String fileFullnameTmp;
    
    /** preface of current measurement */
    private AbstractScPreface preface;
    /** start time from preface; used to form file names */
    private TimeScale startTime;
    
    /** individual output file, null when not writing to an individual file */
    private FileRW fileRW;
    
    /** If true, this measurement (whose writing is currently underway) was corrupted */        
    private boolean error;
    
    /** If true, this process unit was corrupted; it necessarily implies that data written
    to current output file is corrupted, too */
    private boolean measurementWriterError;
    
    /**
     * Constructor creates process unit instance and sets its parameters.
     * @param outputFormat format id to know how to write
     * @param params parameters of measurement output mode, see {@link MeasWriterParams}
     * @param doNotUseShareOutput if true, writes individual files, otherwise may write to shared file
     */
    public MeasurementWriter(int outputFormat, MeasWriterParams params, boolean doNotUseShareOutput) {
        if (params == null)
            throw new java.lang.IllegalArgumentException("params is null");
        this.outputFormat = outputFormat;
        this.params = params;
        this.doNotUseShareOutput = doNotUseShareOutput;
        cp = Const.getCP();
    }

    /**
     * Returns current parameters of this process unit.
     * @return output format id
     */
    @Override
    public String[][] getParameters() {
        return new String[][] {
            {"output format", "" + outputFormat}
        };
    }
    
    /**
     * Creates writer according to output format; tells about no errors for current measurement.
     */
    @Override
    public void init() {
        super.init();
        writer = AppSpecificForge.getWriter(outputFormat);
        measurementFinalized = true;
        error = false;
        measurementWriterError = false;
        keylock = -1;
    }
    
    /**
     * Tells caller (previous data processing unit) that this process unit
     * does not modify data in place.
     * Returns false.
     */
    @Override
    public boolean isDataModifiedInPlace () { return false; }
    
    /**
     * Returns data group object taken from caller (previous data processing unit)
     * after writing this object to file.
     * Re-opens file if necessary (i.e. new measurement has arrived),
     * writes data to file when data objects are appropriate, ensures that unsuited objects are not written.
     * If data object is null, finalizes its writing to file.
     * 
     */
    @Override
    public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
        if (eod) return null;
        return write(processor.get());
    }

    /**
     * Re-opens file if necessary (i.e. new measurement has arrived),
     * writes data to file when data objects are appropriate, ensures that unsuited objects are not written.
     * If data object is null, finalizes its writing to file.
     */
    public AbstractDataGroup write(AbstractDataGroup abstractData) throws RequestForChangeDataProcessingException, InterruptedException {
        GeneralDataGroup data = null;
        if (eod) return null;
        
        if (abstractData == null || abstractData.isEndOfMeasurementMarker()) {
            // Finalization runs once per measurement; a second marker in a row finds
            // measurementFinalized already true and does nothing.
            if (!measurementFinalized) {
                // Once measurementWriterError is set, no file is usable, so finalizing is skipped
                // and the flag stays set for the rest of the stream.
                if (!measurementWriterError)
                    error = !finalizeData();
                measurementFinalized = true;
            }
            if (abstractData == null) {
                eod = true;
            }
            return abstractData;
        }
        
        data = (GeneralDataGroup) abstractData;
        // The first data group after a marker, or at start, opens the output for a new
        // measurement; its preface supplies the start time and extension used for file names.
        if (measurementFinalized) {
            error = !initialize(data);
            measurementFinalized = false;
        }
        // Data still flows to the next unit after a writer failure; only the write is skipped.
        if (!measurementWriterError)
            error = !writer.add(data);
        return data;
    }
    
    /**
     * Opens destination file for current measurement
     * @param data first data object of current measurement
     */
    private boolean initialize(GeneralDataGroup data) throws InterruptedException {
        
        preface = data.getPreface();
        startTime = preface.getStartTime();
        // Format 0 takes its extension from the preface; other formats index
        // FILE_FORMAT_EXTENSIONS, so outputFormat must be a valid index there.
        if (outputFormat == 0)
            ext = preface.getUniPreface().getFileExtension();
        else
            ext = FILE_FORMAT_EXTENSIONS[outputFormat];
        // This condition must match the one in finalizeData(), or a measurement opened in the
        // shared file would be finalized as an individual one.
        if (params.getSharedFileRW() != null && !doNotUseShareOutput && writer.isMergeableToUMSDayfile())
            return initializeSharedFile(data);
        else {
            createIndividualFileNames();
            return initializeIndividual(data);
        }
    }
    
    /**
     * Finalizes writing of current measurement to the individual or shared file
     * and releases the lock of the shared file.
     * @return false if any work failed
     */
    private boolean finalizeData() {

        if (measurementWriterError)
            return false; // no more writing possible
        
        try {
            // Negated form of the test in initialize(); both must pick the same branch for one
            // measurement.
            if (params.getSharedFileRW() == null || doNotUseShareOutput || !writer.isMergeableToUMSDayfile()) {
                return finalizeIndividual();
            }
            else {
                return finalizeSharedFile();
            }
        } finally {
            // this is where keylock being unlocked
            if (keylock != -1) {
            	params.getSharedFileRW().unlock(keylock);
            	keylock = -1;
            }
        }
    }

    private boolean initializeIndividual(GeneralDataGroup data) {
        // Starts true so that an exception before writer.initialize() counts as failure and the
        // temporary file is removed.
        boolean error = true;
        
        try {
            fileRW = new FileRW(fileFullnameTmp, "rw");
            error = !writer.initialize(data, fileRW);
        } catch (IOException ex) {
            Util.showError("MeasurementWriter.initialize(): " + ex.toString());
        } finally {
            // A null fileRW means the file could not be opened, so the whole unit is marked
            // failed, not just this measurement.
            if (fileRW == null)
                measurementWriterError = true;
            if (error)
                closeWriterOnAbnormalTermination();
        }
        return !error;
        
    }
    
    private boolean finalizeIndividual() {
        String msgPrefix = "MeasurementWriter.finalizeData():";
        boolean err = true;
        
        // always close individual output file
        try {
            // The file is closed in finally even if finalizeData() throws, so the temporary file
            // can still be deleted or renamed.
            err = !writer.finalizeData();
        } finally {
            closeWriter();
        }
        if (err) {
            new File(fileFullnameTmp).delete();
            return false;
        }

        boolean completed = writer.isCompleted();
        // With DISCARD an incomplete measurement is dropped silently and counts as success, so
        // error is not set.
        if (!completed && params.getIncompleteMeasMode() == IncompleteMeas.DISCARD) {
            new File(fileFullnameTmp).delete();
            return true;
        }
        
        cp.incFilesCounter(1);
        cp.incFilesVolume(writer.getLengthOfmeasurement());
        
        FD_AbstractOpOption opOptionDesc = AppSpecificForge.getOperationOptionDesc(preface.getProgram().getOperationCode());
        boolean engineering =  opOptionDesc.isEngineering(preface.getProgram().getOperationOption());
        // Suffixes are appended in this order, so an engineering incomplete file ends in
        // ".eng.rpt".
        if (engineering) {
            fileFullname += ".eng";
        }
        if (!completed) {
            fileFullname += ".rpt";
        }
        if (!Util.fileRename(fileFullnameTmp, fileFullname, msgPrefix))
            return false;
        if (completed)
            Util.showMsg("Created " + ext + " file: " + fileFullname);
        else
            Util.showMsg("Created incomplete " + ext + " file: " + fileFullname);
        return true;
    }
    
    /**
     * Locks shared file and positions it at its end.
     */
    private boolean initializeSharedFile(GeneralDataGroup data) throws InterruptedException {
        // shared file does not need to be totally truncated, we just seek to its end and make subfile there

        keylock = params.getSharedFileRW().lock();
        // A lock value of -1 means no lock was taken; finalizeData() relies on -1 to skip
        // unlocking.
        if (keylock == -1) {
            measurementWriterError = true;
            return false;
        }
        try {
            // The start of this measurement is kept so truncate() and copyIncomplete() can later
            // cut or copy exactly this measurement's bytes.
            posInSharedFile = params.getSharedFileRW().length();
            params.getSharedFileRW().seek(keylock, posInSharedFile);
            return writer.initialize(data, params.getSharedFileRW().getFileRW(keylock));
        } catch (IOException e) {
            Util.printThreadStackTrace(e);
            measurementWriterError = true;
            params.getSharedFileRW().unlock(keylock);
            keylock = -1;
            return false;
        }

    }
    
    /**
     * Finalizes writer at end of measurement writing.
     * Also copies an incomplete measurement from shared file into individual file if necessary.
     */
    private boolean finalizeSharedFile() {
        String msgPrefix = "MeasurementWriter.finalizeData():";
        
        // on failure remove current measurement from shared file
        if (!writer.finalizeData()) {
            truncate();
            return false;
        }
            
        boolean completed = writer.isCompleted();

        boolean err = false;
        
        // Incomplete measurements are removed from the shared file unless the mode keeps them as
        // complete; SAVE_AS_INDIVIDUAL_FILE copies them out first.
        if (!completed && params.getIncompleteMeasMode() != IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT) {
            
            if (params.getIncompleteMeasMode() == IncompleteMeas.SAVE_AS_INDIVIDUAL_FILE) {
                createIndividualFileNames();
                err = !copyIncomplete();
            }
            // A failed truncation is reported but not treated as a copy error, so the individual
            // file can still be renamed.
            if (!truncate())
                Util.showError("MeasurementWriter.FinalizeSharedFile(): could not truncate incomplete measurement" + C.EOL +
                        "Problems may be arise reading this shared output file");
            
            if (err) {
                measurementWriterError = true;
                return false;
            }
            if (params.getIncompleteMeasMode() == IncompleteMeas.DISCARD)
                return true;
        }
        
        cp.incFilesVolume(writer.getLengthOfmeasurement());
        
        // Measurements left in the shared file need no rename; only the copied incomplete file
        // goes on to get its final name.
        if (completed || params.getIncompleteMeasMode() == IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT) {
            return true; 
        }
        
        // rename individual incomplete file
        FD_AbstractOpOption opOptionDesc = AppSpecificForge.getOperationOptionDesc(preface.getProgram().getOperationCode());
        boolean engineering =  opOptionDesc.isEngineering(preface.getProgram().getOperationOption());
        if (engineering) {
            fileFullname += ".eng";
        }
        fileFullname += ".rpt";
        if (!Util.fileRename(fileFullnameTmp, fileFullname, msgPrefix)) {
            measurementWriterError = true;
            return false;
        }
        
        cp.incFilesCounter(1);
        Util.showMsg("Created incomplete " + ext + " file: " + fileFullname);
        // Returns the measurement error state from writing, not just the rename result.
        return !error;
    }

    private void createIndividualFileNames() {
        if (outputFormat == 0)
            fileFullname = new File(
                    params.getOutgoingDataFolder(startTime, ext), 
                    cp.util.standardIndividualDataFileName(preface)).getPath();
        else
            fileFullname = new File(
                    params.getOutgoingDataFolder(startTime, ext), 
                    cp.util.standardIndividualDataFileName(startTime, ext)).getPath();
        
        // not final file name because it may still be not completed at time of check in finalizeIndividual()
        fileFullnameTmp = fileFullname + ".tmp";
        // A leftover temporary file with the same name is removed first, since both writing paths
        // create this file anew.
        new File(fileFullnameTmp).delete();
    }
    
    /**
     * Attempts copying current incomplete measurement from shared file into individual file. 
     * @return false if anything failed
     */
    private boolean copyIncomplete() {
        boolean result = true;
        
        try {
            new File(fileFullnameTmp).delete();
            // Reads from the start of this measurement so only its bytes reach the individual
            // file.
            params.getSharedFileRW().seek(keylock, posInSharedFile);
            params.getSharedFileRW().copyToFile(keylock, fileFullnameTmp);
        } catch (IOException e) {
            result = false;
            Util.printThreadStackTrace(e);
        }

        return result;
    }
    
    /**
     * Attempts truncating of shared file to remove current incomplete measurement.
     * @return false if anything failed
     */
    private boolean truncate() {
        boolean result = true;
        
        try {
            params.getSharedFileRW().setLength(keylock, posInSharedFile);
        } catch (IOException e) {
            result = false;
            Util.printThreadStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Closes writer.
     */
    private void closeWriter() {
        if (fileRW != null) {
            try {
                fileRW.close();
            } catch (IOException e) {
                Util.showError("MeasurementWriter.closeWriter(): " + e.toString());
            }
            fileRW = null;
        }
        
        
    }
    
    private void closeWriterOnAbnormalTermination() {
        closeWriter();
        if (fileFullnameTmp != null)
            new File(fileFullnameTmp).delete();
    }
    
    /**
     * On cleaning: closes output file or writer to remove all ties with system resources.
     */
    @Override
    public void finalize() throws Throwable {
        closeWriterOnAbnormalTermination();
        if (keylock != -1) {
        	params.getSharedFileRW().unlock(keylock);
        	keylock = -1;
        }
    }
    
}
