package IxreDor.Data.HkData;

import IxreDor.Const;
import IxreDor.Data.ScData.AbstractDataGroup;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.RequestForChangeDataProcessingException;
import IxreDor.Data.ScData.ScienceDataOperator;

/**
 * Applies channel equalizing to raw looks: the samples of each antenna are multiplied by the
 * amplitude factor and turned by the phase shift of the CEQ entry nearest to the frequency of
 * the look. The CEQ data come from the preface, else from the control parameters; a look without
 * CEQ data for its antennas goes through unchanged.
 */
public class ChannelEqualizingApply extends ScienceDataOperator {

    public ChannelEqualizingApply() {
    }

    @Override
    public String[][] getParameters() {
        return new String[0][];
    }

    @Override
    public boolean isDataModifiedInPlace() { return true; }

    @Override
    public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
        if (eod) return null;
        AbstractDataGroup abstractData = processor.get();
        if (abstractData == null) {
            eod = true;
            return null;
        }
        // End-of-measurement markers pass through unchanged.
        if (abstractData.isEndOfMeasurementMarker()) return abstractData;
        GeneralLook look = (GeneralLook) abstractData;
        CEQData ceq = null;
        // The preface's CEQ data are used only when channel equalizing is maintained.
        if (Const.getMaintainChannelEqualizing()) ceq = look.getPreface().getUniPreface().getCEQData();
        // An empty CEQ from the preface also falls back to the control parameters.
        if (ceq == null || ceq.empty()) ceq = Const.getCP().getCEQData();
        // A look whose antenna count differs from the CEQ data goes through uncorrected.
        if (ceq != null && ceq.getNumberOfAntennas() == look.getNumberOfAntennas()) {
            CEQData.Entry entry = ceq.getNearestEntry(look.getSuggestedFreq_Hz());
            if (entry != null) apply(look.getReIm(), look.getNumberOfRanges(), entry);
        }
        // The preface is updated for every look, corrected or not.
        look.setPreface(getOutPreface(look.getPreface()));
        return look;
    }

    /**
     * @param reIm per antenna, interleaved Re/Im samples, changed in place
     * @param numberOfSamples number of complex samples per antenna
     * @param entry corrections
     */
    public static void apply(double[][] reIm, int numberOfSamples, CEQData.Entry entry) {
        // The entry must hold at least reIm.length antennas.
        for (int a = 0; a < reIm.length; a++) {
            double gain = entry.getAmpCorr(a);
            double phase = Math.toRadians(entry.getPhaseCorr(a));
            // Multiplies each sample by gain * e^(i*phase). Example: gain 2 and phase 90 degrees
            // turn (1, 0) into (0, 2).
            double c = gain * Math.cos(phase);
            double s = gain * Math.sin(phase);
            for (int k = 0; k < numberOfSamples; k++) {
                double re = reIm[a][2 * k];
                double im = reIm[a][2 * k + 1];
                reIm[a][2 * k] = re * c - im * s;
                reIm[a][2 * k + 1] = re * s + im * c;
            }
        }
    }
}
