package ARTIST;

import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.StrictProperties;

import Recognizer.Dots;
import Recognizer.RecognitionStep;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Last recognition step: decides which of the recognized O and X traces belong to the E, F1 and
 * F2 layers and writes the characteristics and O-traces into the scaling (sl.SC). Its settings
 * are the uncertainty deltas of the results, kept as a property string.
 */
public abstract class TraceClassificator extends RecognitionStep {
    /** Traces of the active polarization; the recognizers fill it after setActivePolarization */
    public Traces traces;
    /**
     * traces points at one of these two, chosen by setActivePolarization.
     */
    protected Traces oTraces = new Traces();
    protected Traces xTraces = new Traces();
    public TraceClassificatorContent results;
    protected SourcesList sl;
    protected Dots dots;
    protected IonogramImageWithElements ionogramImage;
    protected boolean steppingMode = false;
    /** Smallest upward bend of the F trace taken as the F1 cusp, degrees */
    public static double F1_CUSP_DEGREES = 20;
    /** Traces entirely below this height are not F traces */
    public static double F_REGION_KM = 150;
    protected int activePolarization = 0;

    protected TraceClassificator(TraceClassificatorContent results) {
        this.results = results;
        // The same object serves as the output content of the step.
        outputContent = results;
        // O is the active polarization until set otherwise.
        traces = oTraces;
    }

    public String getStepShortName() {
        return "TraceClassificator";
    }

    public String getInputContentClassName() {
        return "ARTIST.Traces";
    }

    public String getOutputContentClassName() {
        return results.getClass().getName();
    }

    /** 0 - ordinary, else extraordinary */
    public void setActivePolarization(int polarization) {
        activePolarization = polarization;
        // Any non-zero value selects X.
        traces = polarization == 0 ? oTraces : xTraces;
    }

    public void setSourcesList(SourcesList sl) {
        this.sl = sl;
    }

    public void setDots(Dots dots) {
        this.dots = dots;
    }

    public void setIonogramImage(IonogramImageWithElements ionogramImage) {
        this.ionogramImage = ionogramImage;
    }

    /** With stepping mode each classification stage is one nextStep */
    public void setSteppingMode(boolean flag) {
        steppingMode = flag;
    }

    public void startOver() {
        super.startOver();
        // Uncertainties stay unavailable until storeScaling sets them.
        results.setStepNumber(0);
        results.unipolarization = false;
        results.uncertainties.setAvailable(false, false, false);
        results.uncertainties_lowACL.setAvailable(false, false, false);
    }

    public String getPropertyString() {
        StrictProperties p = new StrictProperties();
        // Both sets share one string; the low-ACL keys carry the LowACL_ prefix.
        putUncertainties(p, "", results.uncertainties);
        putUncertainties(p, "LowACL_", results.uncertainties_lowACL);
        return p.getPropertiesString();
    }

    public void setPropertyString(String propertyString) {
        StrictProperties p = new StrictProperties();
        p.load(propertyString);
        // Each value is read with its current value as the fallback.
        getUncertainties(p, "", results.uncertainties);
        getUncertainties(p, "LowACL_", results.uncertainties_lowACL);
    }

    /** Default deltas; those for a low confidence score are twice as wide */
    public void resetProperties() {
        // Reset comes before doubling, so repeated calls double the defaults again rather than the
        // doubled values; e.g. 0.5 becomes 1.0.
        results.uncertainties.reset();
        results.uncertainties_lowACL.reset();
        Uncertainties u = results.uncertainties_lowACL;
        u.foF2upperDelta *= 2; u.foF2lowerDelta *= 2;
        u.foF1upperDelta *= 2; u.foF1lowerDelta *= 2;
        u.foEupperDelta *= 2; u.foElowerDelta *= 2;
    }

    private static void putUncertainties(StrictProperties p, String prefix, Uncertainties u) {
        p.put(prefix + "foF2upperDelta", u.foF2upperDelta);
        p.put(prefix + "foF2lowerDelta", u.foF2lowerDelta);
        p.put(prefix + "foF1upperDelta", u.foF1upperDelta);
        p.put(prefix + "foF1lowerDelta", u.foF1lowerDelta);
        p.put(prefix + "foEupperDelta", u.foEupperDelta);
        p.put(prefix + "foElowerDelta", u.foElowerDelta);
        p.put(prefix + "BoundType", u.boundType);
    }

    private static void getUncertainties(StrictProperties p, String prefix, Uncertainties u) {
        u.foF2upperDelta = p.get(prefix + "foF2upperDelta", u.foF2upperDelta);
        u.foF2lowerDelta = p.get(prefix + "foF2lowerDelta", u.foF2lowerDelta);
        u.foF1upperDelta = p.get(prefix + "foF1upperDelta", u.foF1upperDelta);
        u.foF1lowerDelta = p.get(prefix + "foF1lowerDelta", u.foF1lowerDelta);
        u.foEupperDelta = p.get(prefix + "foEupperDelta", u.foEupperDelta);
        u.foElowerDelta = p.get(prefix + "foElowerDelta", u.foElowerDelta);
        u.boundType = p.get(prefix + "BoundType", u.boundType);
    }

    /** Lets the user edit the property string */
    public void tuneParameters() {
        JTextArea text = new JTextArea(getPropertyString(), 15, 40);
        // Cancel leaves the settings unchanged.
        if (JOptionPane.showConfirmDialog(hostFrame, new JScrollPane(text), getStepFullName(),
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
            setPropertyString(text.getText());
    }

    /**
     * Moves the scaled O-trace heights to the precise group heights of the ionogram and takes
     * the minimum virtual heights again.
     */
    public void runPostAnalysisWithPGH() {
        Scalings SC = sl.SC;
        for (int p = 0; p < Scalings.MAX_TRACE_LENGTH; p++) {
            // Non-echo pixels and cells outside the ionogram keep their height.
            if (!Scalings.isEcho(SC.oH[p])) continue;
            int freq = SC.DP.f_pixels_to_index(p);
            int ht = SC.DP.height_to_index(SC.oH[p]);
            if (freq < 0 || freq >= SC.DP.total_freqs() || ht < 0 || ht >= SC.DP.total_heights()) continue;
            SC.oH[p] = sl.II.pgh_km(0, freq, ht);
        }
        // Heights moved, so the minima 10 and 12 that storeScaling set are taken again; the F
        // range spans both F1 and F2.
        setMinimumHeight(10, SC.start_F(), Math.max(SC.end_F1(), SC.end_F2()));
        setMinimumHeight(12, SC.start_E(), SC.end_E());
    }

    /** Sets characteristic i to the lowest O-trace height over pixels from..to */
    protected void setMinimumHeight(int i, int from, int to) {
        // A negative start means the layer is absent, and the value is left as it is.
        if (from < 0) return;
        double h = Double.MAX_VALUE;
        for (int p = from; p <= to && p < Scalings.MAX_TRACE_LENGTH; p++)
            if (Scalings.isEcho(sl.SC.oH[p])) h = Math.min(h, sl.SC.oH[p]);
        // The value is left as it is when no pixel in the range holds an echo.
        if (h < Double.MAX_VALUE) sl.SC.set(i, h, 0);
    }

    /**
     * Index of the F1 cusp on an F trace: the ascent point (local maximum) after the lowest point
     * of the trace where the trace bends most, by more than F1_CUSP_DEGREES; -1 when none.
     */
    protected int findF1(Trace fTrace, TraceInflectionPoints inflections) {
        inflections.init();
        // Checked after init, so an early return still leaves the inflections initialised.
        if (fTrace == null || fTrace.size() < 2 * TraceInflectionPoint.TANGENT_POINTS) return -1;
        int iMin = 0;
        // The first lowest point wins ties; the cusp must lie after it.
        for (int i = 1; i < fTrace.size(); i++) if (fTrace.getY(i) < fTrace.getY(iMin)) iMin = i;
        inflections.findAllInflectionPoints(fTrace);
        inflections.calculateAlphaAngles();
        int best = -1;
        // Starting at the threshold lets only bends above F1_CUSP_DEGREES count; equal angles keep
        // the earlier point.
        double bestAngle = F1_CUSP_DEGREES;
        for (int k = 0; k < inflections.softPoints.size(); k++) {
            TraceInflectionPoint tip = (TraceInflectionPoint) inflections.softPoints.elementAt(k);
            // Points at or before the lowest point, and the last three points, are excluded.
            if (tip.getIndex() <= iMin || tip.getIndex() >= fTrace.size() - 3) continue;
            if (Math.abs(tip.alphaAngle) > bestAngle) { bestAngle = Math.abs(tip.alphaAngle); best = tip.getIndex(); }
        }
        return best;
    }

    /**
     * Fits the E layer near the last frequency of the O trace lying below the F region that
     * reaches the highest frequency, else near the predicted foE.
     */
    protected void fitE(ElayerFitter eFitter) {
        // Cleared first so no trace from an earlier run remains when no fit runs.
        eFitter.trace = null;
        Trace eTrace = null;
        for (int i = 0; i < oTraces.getSize(); i++) {
            Trace t = oTraces.getTrace(i);
            // E candidates lie entirely below F_REGION_KM; the one reaching the highest frequency
            // wins, the first on ties.
            if (t.size() > 0 && t.heightMax < F_REGION_KM && (eTrace == null || t.freqMax > eTrace.freqMax)) eTrace = t;
        }
        // 27 is the predicted foE; with neither a trace nor a prediction no fit runs.
        if (eTrace != null) eFitter.run(sl, eTrace.freqMax);
        else if (sl.SC.isAvailable(27)) eFitter.run(sl, sl.SC.get(27));
    }

    /**
     * Writes heights of trace points i0..i1 into the O-trace of the scaling, with the amplitudes
     * and Doppler numbers of the ionogram's cells under them
     */
    protected void putTrace(Trace trace, int i0, int i1) {
        // A negative i0 starts at 0, and an i1 past the end stops at the last point.
        for (int i = Math.max(0, i0); i <= i1 && i < trace.size(); i++) {
            int p = sl.SC.DP.freq_to_pixels(trace.getFrequency_MHz(i));
            // Points outside the trace pixels are dropped; later points overwrite earlier ones on
            // the same pixel.
            if (p < 0 || p >= Scalings.MAX_TRACE_LENGTH) continue;
            sl.SC.oH[p] = trace.getHeight_km(i);
            sl.SC.oA[p] = trace.getAmplitudeValue(i);
            // Doppler is taken from the cell nearest the tracel only inside the ionogram;
            // otherwise the old Doppler at p stays.
            int freq = (int) Math.round(trace.tracels[i].getX()), ht = (int) Math.round(trace.tracels[i].getY());
            if (freq >= 0 && freq < sl.SC.DP.total_freqs() && ht >= 0 && ht < sl.SC.DP.total_heights())
                sl.SC.oD[p] = sl.II.getDoppler(trace.getPolarization(), freq, ht);
        }
    }

    /**
     * Writes the classified layers into the scaling: the F trace (with foF1 at index iF1, or -1)
     * ending at foF2, and the E layer of the fitter. Either trace may be null.
     */
    protected void storeScaling(Trace fTrace, int iF1, double foF2, ElayerFitter eFitter) {
        Scalings SC = sl.SC;
        if (fTrace != null && fTrace.size() > 0) {
            // The F trace is written before the E trace, so on shared pixels the E values win.
            putTrace(fTrace, 0, fTrace.size() - 1);
            SC.set(0, foF2, 0);
            SC.set(6, fTrace.getFrequency_MHz(0), 0);
            double hF = Double.MAX_VALUE;
            // The minimum is over the whole trace, F1 part included; e.g. heights 250, 230, 260,
            // 280 give 230.
            for (int i = 0; i < fTrace.size(); i++) hF = Math.min(hF, fTrace.getHeight_km(i));
            SC.set(10, hF, 0);
            // iF1 of 0 or -1 means no F1, and 1 and 11 are not set.
            if (iF1 > 0) {
                SC.set(1, fTrace.getFrequency_MHz(iF1), 0);
                double hF2 = Double.MAX_VALUE;
                // From the cusp on; with the heights above and iF1 = 2 this gives 260.
                for (int i = iF1; i < fTrace.size(); i++) hF2 = Math.min(hF2, fTrace.getHeight_km(i));
                SC.set(11, hF2, 0);
            }
        }
        if (eFitter != null && eFitter.isAvailable()) {
            putTrace(eFitter.trace, 0, eFitter.trace.size() - 1);
            SC.set(8, eFitter.foE_MHz, 0);
            SC.set(7, eFitter.trace.getFrequency_MHz(0), 0);
            SC.set(12, eFitter.hminE, 0);
            SC.set(14, eFitter.zmE_km, 0);
            SC.set(15, eFitter.yE_km, 0);
        }
        // The lower of 6 and 7, whichever are available; e.g. 2.1 and 1.6 give 1.6.
        if (SC.isAvailable(6) || SC.isAvailable(7))
            SC.set(4, Math.min(SC.isAvailable(6) ? SC.get(6) : Double.MAX_VALUE,
                               SC.isAvailable(7) ? SC.get(7) : Double.MAX_VALUE), 0);
        SC.snapLayers();
        // Uncertainties are marked available only for values actually stored.
        results.uncertainties.setAvailable(SC.isAvailable(0), SC.isAvailable(1), SC.isAvailable(8));
        results.uncertainties_lowACL.setAvailable(SC.isAvailable(0), SC.isAvailable(1), SC.isAvailable(8));
    }
}
