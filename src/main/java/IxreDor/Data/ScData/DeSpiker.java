package IxreDor.Data.ScData;

import General.FC;
import General.Quantities.U_km;

import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.ScData.Group.GeneralLook;

import java.util.Arrays;

/**
 * Removes short spike interference from raw looks. In the samples of each antenna (over the
 * ranges) a spike is a run of samples whose power is at least the minimum peak threshold above
 * the noise floor (the median power), no longer than the maximum spike length, and whose peak
 * stands at least the drop threshold above both samples just outside the run. The samples of a
 * spike are replaced by the straight line between those two outer samples.
 */
public class DeSpiker extends ScienceDataOperator {

    private final double minPeakThreshold_dB;
    private final double maxDropThreshold_dB;
    private final int maxSpikeLength_us;

    /**
     * @param minPeakThreshold_dB minimum height of a spike above the noise floor, dB
     * @param maxDropThreshold_dB minimum drop from the spike peak to the samples beside it, dB
     * @param maxSpikeLength_us maximum length of a spike, us
     */
    public DeSpiker(double minPeakThreshold_dB, double maxDropThreshold_dB, int maxSpikeLength_us) {
        this.minPeakThreshold_dB = minPeakThreshold_dB;
        this.maxDropThreshold_dB = maxDropThreshold_dB;
        this.maxSpikeLength_us = maxSpikeLength_us;
    }

    @Override
    public String[][] getParameters() {
        return new String[][] {
            {"MinPeakThreshold_dB", FC.doubleToString(minPeakThreshold_dB, 1)},
            {"MaxDropThreshold_dB", FC.doubleToString(maxDropThreshold_dB, 1)},
            {"MaxSpikeLength_us", "" + maxSpikeLength_us}
        };
    }

    @Override
    public boolean isDataModifiedInPlace() { return true; }

    /**
     * Pulls the next group from upstream, despikes every antenna in place and returns the same
     * object.
     */
    @Override
    public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
        // Once upstream has returned null, every later call returns null without asking upstream
        // again.
        if (eod) return null;
        AbstractDataGroup abstractData = processor.get();
        if (abstractData == null) {
            eod = true;
            return null;
        }
        // End markers are passed on unchanged, without a new preface.
        if (abstractData.isEndOfMeasurementMarker()) return abstractData;
        GeneralLook data = (GeneralLook) abstractData;
        // echo delay of one range step, us (0.3 km/us: speed of light)
        double samplePeriod_us = 2. * ((AbstractReceptionProgram) data.getOperation()).getRangeStep(U_km.get()) / 0.3;
        // Spike length in samples, truncated and at least 1: 25 us at 10 us per sample gives 2
        // samples.
        int maxSpikeLength = Math.max(1, (int) (maxSpikeLength_us / samplePeriod_us));
        double[][] reIm = data.getReIm();
        for (int a = 0; a < data.getNumberOfAntennas(); a++)
            despike(reIm[a], data.getNumberOfRanges(), minPeakThreshold_dB, maxDropThreshold_dB, maxSpikeLength);
        // The preface is replaced after the data are changed, so it describes the despiked look.
        data.setPreface(getOutPreface(data.getPreface()));
        return data;
    }

    /**
     * Removes the spikes of one antenna.
     * @param reIm interleaved Re/Im samples, changed in place
     * @param numberOfSamples number of complex samples
     * @param minPeakThreshold_dB minimum height of a spike above the noise floor, dB
     * @param maxDropThreshold_dB minimum drop from the spike peak to the samples beside it, dB
     * @param maxSpikeLength maximum number of samples of a spike
     * @return number of spikes removed
     */
    public static int despike(double[] reIm, int numberOfSamples, double minPeakThreshold_dB,
                              double maxDropThreshold_dB, int maxSpikeLength) {
        // Power is Re^2 + Im^2 of each complex sample.
        double[] power = new double[numberOfSamples];
        for (int i = 0; i < numberOfSamples; i++)
            power[i] = reIm[2 * i] * reIm[2 * i] + reIm[2 * i + 1] * reIm[2 * i + 1];
        double[] sorted = power.clone();
        Arrays.sort(sorted);
        // The median needs numberOfSamples of at least 1, or the index is out of range; with an
        // even count, 4 samples take index 2, the upper middle value.
        double floor = sorted[numberOfSamples / 2];
        // 10 dB gives a factor of 10, so a spike sample must exceed ten times the floor.
        double peakLevel = floor * Math.pow(10., minPeakThreshold_dB / 10.);
        double dropFactor = Math.pow(10., maxDropThreshold_dB / 10.);

        int spikes = 0;
        int i = 0;
        while (i < numberOfSamples) {
            if (power[i] <= peakLevel || power[i] == 0.) { i++; continue; }
            int start = i;
            double peak = 0.;
            while (i < numberOfSamples && power[i] > peakLevel) peak = Math.max(peak, power[i++]);
            int end = i; // first sample after the run
            // A run that is too long is left as it is; i is already past it, so the scan resumes
            // after the run.
            if (end - start > maxSpikeLength) continue;
            // A run at either end has only one outer sample, and only that one is checked.
            if (start > 0 && power[start - 1] * dropFactor > peak) continue;
            if (end < numberOfSamples && power[end] * dropFactor > peak) continue;
            // straight line between the outer samples (the one there is at an end)
            int left = start > 0 ? start - 1 : end;
            int right = end < numberOfSamples ? end : start - 1;
            if (left >= numberOfSamples || right < 0) continue; // the run is all the samples
            // Re and Im are interpolated separately, not the power. With left 4 and right 8,
            // sample 5 takes t = 0.25.
            for (int k = start; k < end; k++) {
                // With one outer sample, left equals right and t is 0, so the run takes that
                // sample's value.
                double t = (right == left) ? 0. : (double) (k - left) / (right - left);
                reIm[2 * k] = reIm[2 * left] + t * (reIm[2 * right] - reIm[2 * left]);
                reIm[2 * k + 1] = reIm[2 * left + 1] + t * (reIm[2 * right + 1] - reIm[2 * left + 1]);
            }
            spikes++;
        }
        return spikes;
    }
}
