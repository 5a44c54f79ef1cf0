/*
 * Gathers the Doppler data groups of one program run into in-memory grids of DFTSubcase objects
 * and writes them out as a single DFT entry. Calls must come in order: initialize with the first
 * group and the output, then add once per group, then finalizeData, after which isCompleted and
 * getLengthOfmeasurement report the outcome. initialize reads sizes from the preface and
 * operation, checks DFT compatibility, fills the entry header and sizes the grids. add places each
 * group by advancing two sequence counters, and an error flag set in initialize makes add and
 * finalizeData return false.
 */
package BRIRIRIX.Data.ScData;

import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;

import CyvaVo.BadUddException;
import CyvaVo.DFTEntryData;
import CyvaVo.DFTEntryHeader;
import CyvaVo.DFTSubcase;

import General.AbstractStation;
import General.C;
import General.ExtMath;
import General.FileRW;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ScData.AbstractMeasurementWriter;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.HRFreqGroupHeader;

import java.io.IOException;

/**
 * DFTDopplerDataWriter class stores Doppler measurement in a DFT file.
 */

public class DFTDopplerDataWriter extends AbstractMeasurementWriter {

    private final static String FILE_EXT = "dft";
    
    private final static boolean SAVE_TRUNCATED = true;
    /**
     * Receiver gain in dB at attenuation code zero; each group's gain is this value minus its Rx
     * attenuation.
     */
    private final static int ZERO_CODE_RECEIVER_GAIN_DB = Const.getZeroCodeReceiverGain_dB();

    private DFTEntryHeader header;
    /**
     * Indexed [CIT][subcase]; only the grid of a polarization in use is allocated, the other stays
     * null.
     */
    private DFTSubcase[][] oSubcases;
    private DFTSubcase[][] xSubcases;
    private TimeScale[] times;
    
    private int numberOfCITs; // == numberOfOCITs == numberOfXCITs
    private int numberOfSubcasesInCIT;
    
    private FileRW fileRW;

    private AbstractScPreface preface;
    private AbstractStation station;
    private int numberOfAntennas;
    private int progNumber;
    private int schedNumber;
    private double processingGainFactor;
    /**
     * 20·log10 of processingGainFactor, subtracted from every amplitude in dB; a factor of 10
     * gives 20 dB.
     */
    private double processingGainFactor_dB;
    private OpSpec_GeneralReception operation;
    private TimeScale startTime;
    
    private int numberOfDopplers; 
    private double startTimeInMinutes;
    private int numberOfPolarizations; // = 1 or 2
    private int polarizationsCode; // O, X or OX
    private int numberOfFixedFreqRep;
    private int numberOfFineFreqSteps;
    private int numberOfRanges;
    private double bestRange_km;
    
    /**
     * Index of the current fixed-frequency repetition; it starts at -1 so the first add raises it
     * to 0.
     */
    private int fixedFreqRepSeqNumber;
    /**
     * Starts equal to numberOfFineFreqSteps so that the first add rolls over into a new
     * repetition.
     */
    private int fineFreqStepSeqNumber;
    private int numberOfDataGroups;
    
    private long length;
    private boolean truncated;
    private boolean completed;
    private boolean errorOccurred;
    private int numberOfAddedDataGroups;
    
    /**
     * With fine-step multiplexing, one time is shared by every group of a repetition; otherwise
     * each group sets its own.
     */
    private TimeScale citTime = null;
    
    //////////////////////////////////////////////////////////
    // Methods                                              //
    //////////////////////////////////////////////////////////

    /** Prepares to the data adding. 
        Sets parameters of the measurements.
        Creates object DFTEntryHeader.
        Creates the do or xo massive of DFTSubcase objects. */
    @Override
    public boolean initialize(GeneralDataGroup data, FileRW fileRW) {

        // Resets the per-measurement state that this object may still hold from an earlier
        // measurement.
        this.fileRW = fileRW;
        length = 0;
        truncated = false;
        completed = false;
        errorOccurred = false;

        numberOfAddedDataGroups= 0;

        preface = data.getPreface();
        station = preface.getUniPreface().getStation();
        DopplerFreqData dopData = (DopplerFreqData)data; 
        AbstractProgram program = data.getProgram();

        numberOfDataGroups = (int) preface.getUniPreface().getNumberOfGroups();
        progNumber = data.getProgNumber();
        schedNumber = data.getSchedNumber();
        operation = (OpSpec_GeneralReception) program.getOperation();
        numberOfAntennas = data.getNumberOfAntennas();
        startTimeInMinutes = data.getStartTime().getTimeInMinutes();
        startTime = new TimeScale(startTimeInMinutes);
        processingGainFactor = dopData.getProcessingGainFactor();
        processingGainFactor_dB = 20.0*ExtMath.log10(processingGainFactor);
        numberOfDopplers = preface.getUniPreface().getNumberOfIntegReps();
        numberOfPolarizations = operation.getNumberOfPolarizations();
        polarizationsCode = operation.getPolarizations();
        numberOfFixedFreqRep = operation.getFixedFreqRep();
        numberOfFineFreqSteps = preface.getUniPreface().getNumberOfFineSteps();
        numberOfRanges = preface.getUniPreface().getNumberOfRanges();

        // Uses the middle range gate, index numberOfRanges/2; for 16 ranges that is gate 8.
        bestRange_km = ((HRFreqGroupHeader)data.getGroupHeader()).getRangeByIndex(numberOfRanges/2, U_km.get());
        
        String errorMsg;
        try {
            errorMsg = ((OpSpec_Sounding)operation).checkCompatibilityWithDFTFormat();
        } catch (BadUddException ex) {
            errorMsg = ex.toString();
        }
        // Once set, errorOccurred makes add and finalizeData return false at once.
        errorOccurred = (errorMsg != null);
        if (errorOccurred) {
            Util.showError("Some program #" + progNumber + " parameters is "
                        + "incompatible with " + FILE_EXT + "-format"
                        + C.EOL + errorMsg);
            return false;
        }
        
        header = new DFTEntryHeader();
        try {
            ((OpSpec_Sounding)operation).fillDFTEntryHeader
                    (header, station.getUniqueCode(), startTime, progNumber, schedNumber);
        } catch (BadUddException ex) {
            errorMsg = ex.toString();            
        }
        // errorMsg is still null here because the first check passed, so only a BadUddException
        // from filling the header sets it.
        errorOccurred = (errorMsg != null);
        if (errorOccurred) {
            Util.showError("Some program #" + progNumber + " parameters is "
                        + "incompatible with " + FILE_EXT + "-format"
                        + C.EOL + errorMsg);
            return false;
        }
        
        // Example with 4 repetitions, 3 fine steps and 8 ranges: multiplexed gives 4 CITs of 24
        // subcases, otherwise 12 CITs of 8 subcases.
        if (operation.getFineStepMultiplexingEnabled()) {
            numberOfCITs = numberOfFixedFreqRep;
            numberOfSubcasesInCIT = numberOfRanges * numberOfFineFreqSteps;
        } else {
            numberOfCITs = numberOfFixedFreqRep * numberOfFineFreqSteps;
            numberOfSubcasesInCIT = numberOfRanges;
        }

        // Two polarizations fill both grids; with one, code 1 selects O and any other code selects
        // X.
        if (numberOfPolarizations == 2) { // O&X_polarization
            oSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
            xSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
        } else if (polarizationsCode == 1) { // O_polarization
            oSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
        } else { // X_polarization
            xSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
        }
        times = new TimeScale[numberOfCITs];
        
        fixedFreqRepSeqNumber = -1;
        fineFreqStepSeqNumber = numberOfFineFreqSteps;

        return true;
    }

    /** Writes measurement data of the one doppler into the do or xo massive of 
        DFTSubcase objects. */
    @Override
    public boolean add(GeneralDataGroup data) {
        
        DopplerFreqData dopData = (DopplerFreqData)data; 
        if (errorOccurred) return false;

        // After all fine steps of a repetition, the next repetition begins; going past
        // numberOfFixedFreqRep throws instead of returning false. The group's time offset in ms is
        // divided by 60000 to add it in minutes.
        if (fineFreqStepSeqNumber >= numberOfFineFreqSteps) {
            fixedFreqRepSeqNumber++;
            if (fixedFreqRepSeqNumber >= numberOfFixedFreqRep) {
                throw new RuntimeException("DFTDopplerDataWriter.add(): data is bigger than was expected, prog# " + progNumber + ", " + startTime.toHumanUT());
            }
            fineFreqStepSeqNumber = 0;
            citTime = new TimeScale(startTimeInMinutes + dopData.getTimeOffset_ms()/60000.0);
        }
        
        double frequency_kHz = dopData.getAppliedFreq(U_kHz.get());
        double gain_dB = ZERO_CODE_RECEIVER_GAIN_DB - dopData.getRxAttenuation_dB();

        int citIndex, subcaseIndex;
        // Multiplexed: one CIT per repetition, each fine step taking a block of numberOfRanges
        // subcases, so repetition 1, step 2, 8 ranges gives CIT 1, subcases 16 to 23. Otherwise
        // CIT = repetition × steps + step, so repetition 1, step 2 of 3 gives CIT 5, subcases from
        // 0.
        if (operation.getFineStepMultiplexingEnabled()) {
            citIndex = fixedFreqRepSeqNumber;
            subcaseIndex = fineFreqStepSeqNumber*numberOfRanges;
        } else {
            citIndex = fixedFreqRepSeqNumber*numberOfFineFreqSteps + fineFreqStepSeqNumber;
            subcaseIndex = 0;
            citTime = new TimeScale(startTimeInMinutes + dopData.getTimeOffset_ms()/60000.0);
        }
        times[citIndex] = citTime;

        /* fill DFTSubcases for OX-polarizations or O-polarization */
        if (numberOfPolarizations == 2 || polarizationsCode == 1) {
            fillDFTSubcases(dopData, oSubcases, citIndex, subcaseIndex,
                    0, 0, frequency_kHz, gain_dB);
        }
        /* fill DFTSubcases for OX-polarizations or X-polarization */
        if (numberOfPolarizations == 2 || polarizationsCode == 2) {
            // X is written as polarization 1 but read from amp_ph slot numberOfPolarizations − 1:
            // slot 1 when both are present, slot 0 when only X is.
            fillDFTSubcases(dopData, xSubcases, citIndex, subcaseIndex,
                    1, numberOfPolarizations - 1, frequency_kHz, gain_dB);
        }
        
        // Counters advance only after the group is stored, so the next call sees the following
        // fine step.
        numberOfAddedDataGroups++;
        fineFreqStepSeqNumber++;
        
        return true;
    }
    
    /** Completes the measurement; data with gaps is rejected.
        Writes data from do or xo massive of DFTSubcase objects into the DFT-file. */
    @Override
    public boolean finalizeData() {

        if (errorOccurred) return false;

        String msgPrefix = "DFTDopplerDataWriter.finalizeData():";

        // If fewer groups arrived than the preface announced but the counters reached the end of
        // the last repetition, groups are missing in between and the data is rejected; otherwise
        // it stopped early and is written as truncated. For example, with 4 repetitions of 3
        // steps, counters at repetition 3, step 3 with 10 of 12 groups means gaps.
        if (numberOfAddedDataGroups < numberOfDataGroups) {
            if ((fixedFreqRepSeqNumber >= numberOfFixedFreqRep - 1)
                    && (fineFreqStepSeqNumber >= numberOfFineFreqSteps)) {
                Util.showError(msgPrefix + " data with gaps - ignored");
                return false;
            }
            truncated = true;
        }
        completed = !truncated;
        
        // In a truncated entry the slots never reached by add remain null in the grids and times.
        DFTEntryData dftEntryData = new DFTEntryData(header, oSubcases, xSubcases, times);

        boolean error = true;
        try {
            // The stored length is whatever the entry's write reports.
            length = dftEntryData.write(fileRW);
            error = false;
        } catch (IOException ex) {
            Util.showError("During writing " + FILE_EXT + " file: " + ex.toString());            
            error = false;
            return false;
        } finally {
            if (error) return false;
        }
        return true;
    }
    
    @Override
    public boolean isCompleted() {
        return completed;
    }
    
    @Override
    public long getLengthOfmeasurement() {
        return length;
    }

    /**
     * For each range gate, amp_ph holds per antenna interleaved pairs, element 2k the linear
     * amplitude and 2k+1 the phase of Doppler k, which are split into separate arrays. Amplitudes
     * go to dB and are reduced by processingGainFactor_dB, set to 0 when not above it: 46 dB with
     * 20 dB gain gives 26, 15 dB gives 0.
     */
    private void fillDFTSubcases(DopplerFreqData dopData,
            DFTSubcase[][] subcases, int citIndex, int subcaseIndex,
            int polarization, int polInd, double frequency_kHz, double gain_dB) {

        HRFreqGroupHeader header = (HRFreqGroupHeader)dopData.getGroupHeader();
        double[][] amplitudes;
        double[][] phases;
        for (int i = 0; i < numberOfRanges; i++) {
            amplitudes = new double[numberOfAntennas][numberOfDopplers];
            phases = new double[numberOfAntennas][numberOfDopplers];
            for (int j = 0; j < numberOfAntennas; j++) {
                int dopIndex = 0; // amplitude/phase pairs for each antenna start from zero
                for (int k = 0; k < numberOfDopplers; k++) {
                    amplitudes[j][k] = ExtMath.linToDb(dopData.amp_ph[polInd][i][j][dopIndex]);
                    if (amplitudes[j][k] > processingGainFactor_dB) {
                        amplitudes[j][k] -= processingGainFactor_dB;
                    } else amplitudes[j][k] = 0.0;
                    phases[j][k] = dopData.amp_ph[polInd][i][j][dopIndex + 1];
                    dopIndex += 2;
                }
            }
            // Gate i goes into slot subcaseIndex + i; the subcase carries the measurement start
            // time, not citTime.
            subcases[citIndex][subcaseIndex + i] = new DFTSubcase(
                    startTimeInMinutes, frequency_kHz, header.getRangeByIndex(i, U_km.get()),
                    gain_dB, polarization, numberOfAntennas, numberOfDopplers,
                    amplitudes, phases, bestRange_km);
        }
    }

}
