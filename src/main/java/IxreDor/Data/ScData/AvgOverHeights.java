package IxreDor.Data.ScData;

import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;

/**
 * Averages raw looks over heights: each look gives, per antenna, the mean of its complex samples
 * over all ranges. The means of as many successive looks of one channel (polarization and
 * multiplexed fine step) as there are integrated repeats make one output look, whose samples
 * follow the looks in time instead of the ranges.
 */
public class AvgOverHeights extends ScienceDataOperator {

    private GeneralLook[] firstLooks;   // per channel: first look of the output look being made
    private double[][][] sums;          // per channel: [antenna][2*look], the means so far
    private int[] counts;               // per channel: looks in the output look so far

    public AvgOverHeights() {
    }

    @Override
    public String[][] getParameters() {
        return new String[0][];
    }

    @Override
    public int getReduction(UniCommonScPreface preface) {
        // Each output look is made of as many looks of one channel as there are integrated
        // repeats, so the data shrinks by that factor.
        return ((AbstractReceptionProgram)preface.getOperation()).getNumberOfIntegReps();
    }

    @Override
    public boolean isDataModifiedInPlace() { return false; }

    @Override
    public void init() {
        super.init();
        // Buffers are rebuilt from the first look after init, so their sizes follow the new
        // measurement.
        firstLooks = null;
    }

    private static int getNumberOfChannels(GeneralLook look) {
        AbstractReceptionProgram operation = look.getRcpOperation();
        // At least one channel, even when no polarization is reported.
        int channels = Math.max(1, operation.getNumberOfPolarizations());
        // Each multiplexed fine step is its own channel; e.g. 2 polarizations and 4 fine steps
        // give 8 channels.
        if (operation.getFineStepMultiplexingEnabled()) channels *= look.getNumberOfFineSteps();
        return channels;
    }

    @Override
    public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
        // After end of data was seen, the processor is not read again.
        if (eod) return null;
        AbstractDataGroup abstractData;
        // Reads until a marker or end of data, but returns as soon as one output look is complete.
        while ((abstractData = processor.get()) != null && !abstractData.isEndOfMeasurementMarker()) {
            GeneralLook look = (GeneralLook) abstractData;
            int numberOfRanges = look.getNumberOfRanges();
            int numberOfIntegReps = look.getRcpOperation().getNumberOfIntegReps();
            int numberOfAntennas = look.getNumberOfAntennas();
            int channels = getNumberOfChannels(look);
            // Sized from the first look of the measurement; later looks must have the same
            // channels, antennas and repeats.
            if (firstLooks == null) {
                firstLooks = new GeneralLook[channels];
                sums = new double[channels][numberOfAntennas][2 * numberOfIntegReps];
                counts = new int[channels];
            }
            // Channel is the look number modulo the channel count, e.g. look 13 with 8 channels is
            // channel 5.
            int channel = look.getLookNumber() % channels;
            // The first look of each output look supplies its header and number.
            if (counts[channel] == 0) firstLooks[channel] = look;
            double[][] means = average(look.getReIm(), numberOfRanges);
            for (int a = 0; a < numberOfAntennas; a++) {
                // The mean of the count-th look goes to Re at 2*count and Im at 2*count+1, so the
                // samples run over looks.
                sums[channel][a][2 * counts[channel]] = means[a][0];
                sums[channel][a][2 * counts[channel] + 1] = means[a][1];
            }
            // Waits until this channel has numberOfIntegReps looks.
            if (++counts[channel] < numberOfIntegReps) continue;

            // Cloned so the new preface does not change the header of the input look.
            LookHeader header = (LookHeader) firstLooks[channel].getGroupHeader().clone();
            header.setPreface(getOutPreface(firstLooks[channel].getPreface()));
            GeneralLook out = (GeneralLook) AppSpecificForge.createLook(header, sums[channel]);
            // A new array, so the one passed to createLook is not overwritten by later looks.
            sums[channel] = new double[numberOfAntennas][2 * numberOfIntegReps];
            int firstLookNumber = firstLooks[channel].getLookNumber();
            // Numbers output looks consecutively while keeping the channel as remainder; e.g. 8
            // channels, 4 repeats, first look 37: 37/8/4 = 1, so 1*8 + 5 = 13.
            out.setLookNumber((firstLookNumber / channels / numberOfIntegReps) * channels + channel);
            counts[channel] = 0;
            return out;
        }
        // looks of an output look not completed by the end of the measurement are dropped
        firstLooks = null;
        // Only a null read ends the data; a marker is passed on and the next measurement starts
        // with fresh buffers.
        if (abstractData == null) eod = true;
        return abstractData;
    }

    /**
     * @param reIm per antenna, interleaved Re/Im samples over the ranges
     * @param numberOfRanges number of complex samples per antenna
     * @return per antenna, {Re, Im} of the mean of its samples
     */
    public static double[][] average(double[][] reIm, int numberOfRanges) {
        // New Java arrays start at zero, so the sums need no clearing.
        double[][] means = new double[reIm.length][2];
        for (int a = 0; a < reIm.length; a++) {
            for (int k = 0; k < numberOfRanges; k++) {
                means[a][0] += reIm[a][2 * k];
                means[a][1] += reIm[a][2 * k + 1];
            }
            // E.g. samples (1,2) and (3,4) give {2, 3}; zero ranges give NaN.
            means[a][0] /= numberOfRanges;
            means[a][1] /= numberOfRanges;
        }
        return means;
    }
}
