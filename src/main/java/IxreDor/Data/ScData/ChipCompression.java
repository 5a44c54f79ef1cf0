/*
 * Smooths each measurement's range profiles so that every complex range sample becomes the mean of
 * itself and the next rangesPerChip-1 samples. It handles either antenna look data, already stored
 * as real/imaginary pairs, or Doppler data stored as amplitude and phase. get pulls groups from
 * the upstream processor and passes end markers and the final null through unchanged. On the first
 * group after a marker, initMeasurement reads the chip length, the counts and a skip flag from the
 * preface. Doppler pairs are converted into the shared look buffer, averaged in place and
 * converted back; look data is averaged directly in its own arrays.
 */
package IxreDor.Data.ScData;

import General.R2;

import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniPreface;

public class ChipCompression extends ScienceDataOperator {

    private boolean forLookData;         // true - LookL or LookR data, false - DopplerFreqData

    // transient, reinitialized for each measurement:
    private transient UniPreface preface;
    private transient OpSpec_AbstractGeneralReception operation;
    private transient int rangesPerChip;
    private transient boolean doNotNeedToApplyChipCompression;
    private transient int numberOfPolarizations;
    private transient int numberOfRanges;
    private transient int numberOfAntennas;
    private transient int numberOfDopplers;
    /**
     * look is the interleaved re/im work buffer: allocated once per Doppler measurement, but for
     * look data it simply points at each antenna's own array in turn.
     */
    private transient double [][][][] amp_ph;
    private transient double [] look;
    private transient R2[] vector;
    /**
     * Starts true so the very first group triggers initMeasurement; each end marker or end of data
     * sets it back, so the next group starts a new measurement.
     */
    private transient boolean measurementFinalized = true;

    public ChipCompression () {
        this (false);
    }
    public ChipCompression (boolean forLookData) {
        this.forLookData = forLookData;
    }     // operate with LookL and/or LookR data

    public String[][] getParameters () {
        return new String[0][];
    }

    public boolean isDataModifiedInPlace () {
        // Reflects the skip flag of the measurement currently in progress, so it is meaningful
        // only after that measurement's first group has passed through get.
        return !doNotNeedToApplyChipCompression;
    }

    public AbstractDataGroup get ()
                throws RequestForChangeDataProcessingException, InterruptedException {
        if (eod)  return null;

        GeneralDataGroup data = null;
        AbstractDataGroup abstractData = processor.get ();
        // End markers and the terminal null are returned untouched; only null sets eod, after
        // which get keeps returning null without calling the processor.
        if (abstractData == null || abstractData.isEndOfMeasurementMarker()) {
            if (!measurementFinalized)
                measurementFinalized = true;
            if (abstractData == null)
                eod = true;
            return abstractData;
        }

        data = (GeneralDataGroup) abstractData;
        if (forLookData) {
            if (!(data instanceof GeneralLook))
                throw new IllegalArgumentException ("data is not of GeneralLook type");
        }
        else {
            if (!(data instanceof DopplerFreqData))
                throw new IllegalArgumentException ("data is not of DopplerFreqData type");
        }

        if (measurementFinalized) {
            initMeasurement (data);
            measurementFinalized = false;
        }

        if (!doNotNeedToApplyChipCompression)
            chipCompress (data);

        // The output preface is substituted even when the samples were left untouched.
        data.setPreface (getOutPreface (data.getPreface ()));
        return data;
    }

    private void chipCompress (GeneralDataGroup data) {
        if (forLookData)
             chipCompress ((GeneralLook) data);
        else chipCompress ((DopplerFreqData) data);
    }
    private void chipCompress (GeneralLook data) {
        for (int i = 0; i < numberOfAntennas; i++) {
            look = data.getReIm ()[i];
            chipCompress (look, look);
        }
    }
    private void chipCompress (DopplerFreqData data) {
        amp_ph = data.amp_ph;
        for (int pol = 0; pol < numberOfPolarizations; pol++)
            for (int ant = 0; ant < numberOfAntennas; ant++)
                for (int dop = 0; dop < numberOfDopplers; dop++) {
                    copyToWorkArray (pol, ant, dop);
                    chipCompress (look, look);
                    saveFromWorkArray (pol, ant, dop);
                }
    }

    // moving average of rangesPerChip complex samples, in place allowed
    private void chipCompress (double[] in, double[] out) {
        int j, len = in.length / 2;
        int k = 0;
        // Only len - rangesPerChip + 1 outputs are written and the last rangesPerChip-1 samples
        // keep their values, e.g. rangesPerChip 3, len 5 gives out0=(s0+s1+s2)/3, out1, out2 while
        // s3, s4 stay; in place works because output i overwrites only sample i, which no later
        // window reads.
        for (int i = 0; i < len - rangesPerChip + 1; i++) {
            for (j = 0; j < rangesPerChip; j++) {
                vector[j].setTo (in[k + 2*j], in[k + 2*j + 1]);
            }
            out[k] = 0;
            out[k + 1] = 0;
            for (j = 0; j < rangesPerChip; j++) {
                out[k] += vector[j].getX ();
                out[k + 1] += vector[j].getY ();
            }
            out[k] /= rangesPerChip;
            out[k + 1] /= rangesPerChip;
            k += 2;
        }
    }

    // fill work arrays
    private void copyToWorkArray (int pol, int ant, int dop) {
        int i, k = 0;
        // Each Doppler bin takes two slots of the innermost dimension of
        // amp_ph[pol][range][ant][...]: amplitude at 2*dop and phase in degrees at 2*dop+1.
        dop *= 2;
        for (i = 0; i < numberOfRanges; i++) {
            look[k] =     amp_ph[pol][i][ant][dop] * Math.cos (Math.toRadians (amp_ph[pol][i][ant][dop + 1]));
            look[k + 1] = amp_ph[pol][i][ant][dop] * Math.sin (Math.toRadians (amp_ph[pol][i][ant][dop + 1]));
            k += 2;
        }
    }
    // copy results back to amp_ph array
    private void saveFromWorkArray (int pol, int ant, int dop) {
        double phi;
        int i, k = 0;
        dop *= 2;
        for (i = 0; i < numberOfRanges; i++) {
            amp_ph[pol][i][ant][dop] =      Math.sqrt (look[k]*look[k] + look[k + 1]*look[k + 1]);
            phi = Math.toDegrees (Math.atan2 (look[k + 1], look[k]));
            // Maps the phase into [0,360); adding 360 to a tiny negative angle such as -1e-15
            // rounds to exactly 360 in double, which is turned into 0.
            if (phi < 0) {
                phi += 360;
                if (phi >= 360)
                    phi = 0;
            }
            amp_ph[pol][i][ant][dop + 1] = phi;
            k += 2;
        }
    }

    private void initMeasurement (GeneralDataGroup data) {
        preface = data.getPreface ().getUniPreface ();
        operation = (OpSpec_AbstractGeneralReception) preface.getOperation ();
        rangesPerChip = operation.getNumberOfRangesPerChip ();

        // determine was chip compression already applied
        doNotNeedToApplyChipCompression = (preface.getSelectedTwinFreqsCode () != 0);
        numberOfPolarizations = data.getNumberOfPolarizations ();
        numberOfRanges    = preface.getNumberOfRanges ();
        numberOfAntennas  = data.getNumberOfAntennas ();
        if (!forLookData) {
            numberOfDopplers = ((DopplerFreqData) data).getNumberOfDopplers ();
            look = new double[2 * numberOfRanges];
        }

        // One reusable R2 per window slot, so the averaging loop allocates nothing per sample.
        vector = new R2[rangesPerChip];
        for (int i = 0; i < rangesPerChip; i++)
            vector[i] = new R2 ();
    }

}
