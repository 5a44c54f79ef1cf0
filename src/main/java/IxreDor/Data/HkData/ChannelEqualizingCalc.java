package IxreDor.Data.HkData;

import General.FileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;
import IxreDor.Data.ScData.AbstractDataGroup;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.RequestForChangeDataProcessingException;
import IxreDor.Data.ScData.ScienceDataOperator;

import java.io.File;
import java.io.IOException;

/**
 * Calculates channel equalizing (CEQ) data from Doppler data: for each frequency, at the range of
 * the best echo of the reference antenna and its strongest Doppler line, the amplitude factor
 * and phase shift that bring each antenna to the reference antenna. At the end of the
 * measurement the CEQ data become those of the control parameters and are written to the file
 * latest.ceq (and, to keep their history, to a file of the outgoing data folder).
 */
public class ChannelEqualizingCalc extends ScienceDataOperator {

    public static final String LATEST_CEQ_FILE = "latest.ceq";
    public static final String CEQ_DATA_TYPE = "CEQ";
    public static final String CEQ_FILE_EXTENSION = "ceq";

    private final int refAntenna;
    private final boolean keepHistoryOfCEQFiles;
    private final MeasWriterParams writerParams;
    /**
     * Null between measurements; built from the first data group of a measurement.
     */
    private CEQData ceq = null;

    public ChannelEqualizingCalc(int refAntenna, boolean keepHistoryOfCEQFiles, MeasWriterParams writerParams) {
        this.refAntenna = refAntenna;
        this.keepHistoryOfCEQFiles = keepHistoryOfCEQFiles;
        this.writerParams = writerParams;
    }

    @Override
    public String[][] getParameters() {
        return new String[][] {
            {"RefAntenna", "" + refAntenna},
            {"KeepHistoryOfCEQFiles", "" + keepHistoryOfCEQFiles}
        };
    }

    @Override
    public boolean isDataModifiedInPlace() { return false; }

    @Override
    public void init() {
        super.init();
        ceq = null;
    }

    @Override
    public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
        if (eod) return null;
        AbstractDataGroup abstractData = processor.get();
        if (abstractData == null || abstractData.isEndOfMeasurementMarker()) {
            // Results are written only when the measurement produced entries; either way the next
            // measurement starts fresh.
            if (ceq != null && !ceq.empty()) finishMeasurement();
            ceq = null;
            if (abstractData == null) eod = true;
            // The marker or null is passed on so that later operators also see the end.
            return abstractData;
        }
        DopplerFreqData data = (DopplerFreqData) abstractData;
        int numberOfAntennas = data.getNumberOfAntennas();
        if (ceq == null) {
            // Antenna count and start time come from the first data group of the measurement.
            ceq = new CEQData(numberOfAntennas, refAntenna);
            ceq.setStartTime(data.getStartTime());
        }
        int range = data.findRangeIndexOfBestEcho(0, data.getNumberOfRanges() - 1, 0, refAntenna);
        // Amplitude of Doppler line d is at [2*d], its phase in degrees at [2*d + 1].
        double[][] ampPh = data.amp_ph[0][range];   // [antenna][2*doppler]
        int best = 0;
        // Strict '>' keeps the lowest Doppler index among equal amplitudes.
        for (int d = 1; d < data.getNumberOfDopplers(); d++)
            if (ampPh[refAntenna][2 * d] > ampPh[refAntenna][2 * best]) best = d;
        double[][] sample = new double[numberOfAntennas][];
        for (int a = 0; a < numberOfAntennas; a++)
            sample[a] = new double[] {ampPh[a][2 * best], ampPh[a][2 * best + 1]};
        double[][] corr = calcCorrections(sample, refAntenna);
        // The frequency is rounded to whole Hz.
        ceq.addEntry(new CEQData.Entry(Math.round(data.getSuggestedFreq_Hz()), corr[0], corr[1]));
        data.setPreface(getOutPreface(data.getPreface()));
        return data;
    }

    /**
     * @param ampPh per antenna, {amplitude, phase in degrees} of the same echo
     * @param refAntenna index of the reference antenna
     * @return {amplitude factors, phase shifts in degrees (-180, 180]} per antenna: an antenna
     * times its factor and turned by its shift equals the reference antenna; an antenna of zero
     * amplitude gets factor 1
     */
    public static double[][] calcCorrections(double[][] ampPh, int refAntenna) {
        int n = ampPh.length;
        double[] ampCorr = new double[n];
        double[] phaseCorr = new double[n];
        for (int a = 0; a < n; a++) {
            // Example: a reference amplitude of 4 and an antenna amplitude of 2 give factor 2. The
            // reference antenna itself gets factor 1 and shift 0.
            ampCorr[a] = ampPh[a][0] > 0. ? ampPh[refAntenna][0] / ampPh[a][0] : 1.;
            // Java % keeps the sign of the dividend, so this lies in (-360, 360) before folding.
            // Example: reference 10 and antenna 350 give -340, folded to 20.
            double shift = (ampPh[refAntenna][1] - ampPh[a][1]) % 360.;
            if (shift > 180.) shift -= 360.;
            if (shift <= -180.) shift += 360.;
            phaseCorr[a] = shift;
        }
        return new double[][] {ampCorr, phaseCorr};
    }

    private void finishMeasurement() {
        IxreDor_ControlPar cp = Const.getCP();
        cp.setCEQData(ceq);
        // Relative path, so the file lands in the working directory.
        write(new File(LATEST_CEQ_FILE));
        if (keepHistoryOfCEQFiles && writerParams != null) {
            TimeScale time = ceq.getStartTime();
            String folder = writerParams.getOutgoingDataFolder(time, CEQ_DATA_TYPE);
            write(new File(folder, cp.util.standardIndividualDataFileName(time, CEQ_FILE_EXTENSION)));
        }
    }

    private void write(File file) {
        FileRW f = null;
        try {
            // The old file is removed so that the new text starts a fresh file.
            if (file.exists()) file.delete();
            f = new FileRW(file.getPath(), "rw");
            ceq.exportToTextFile(f);
        } catch (IOException e) {
            // Write errors are shown, not thrown, so the data stream goes on.
            Util.showError("ChannelEqualizingCalc: can't write " + file.getPath() + ": " + e);
        } finally {
            if (f != null)
                try { f.close(); } catch (IOException e) { Util.printThreadStackTrace(e); }
        }
    }
}
