package ARTIST;

import CyvaVo.DataPassport;
import CyvaVo.Scalings;

/**
 * PACIFIC classification of O and X traces. Stages: 0 - upslopes of both polarizations and
 * hyperbolas fitted to the F2 cusps, 1 - foF2 from the better cusp (an X cusp lies half the
 * gyrofrequency above the O one), 2 - the F baseline with its F1 cusp, 3 - fminF extended to the
 * echoes left of the baseline, 4 - the E layer, 5 - the scaling is written. Failed criteria lower
 * the confidence score of status.
 */
public class TC_PACIFIC_OX extends TraceClassificator {
    /** Width (frequency indices) and half height (height indices) of the fminF search area */
    public static final int FMINF_SEARCH_WIDTH = 10, FMINF_SEARCH_HALF_HEIGHT = 10;

    PACIFIC_OX_Content pox;
    ElayerFitter eFitter = new ElayerFitter();
    double foF2;

    public TC_PACIFIC_OX() {
        super(new PACIFIC_OX_Content());
        // results is set by the super constructor; pox is the same object seen as its PACIFIC
        // type.
        pox = (PACIFIC_OX_Content) results;
        // Runs after super so results already holds the content whose deltas are reset.
        resetProperties();
    }

    public String getStepFullName() {
        return "PACIFIC O/X trace classification";
    }

    public void startOver() {
        super.startOver();
        foF2 = 0;
    }

    /** Without stepping mode all stages run in one call */
    public boolean nextStep() {
        if (!steppingMode) {
            while (runStage()) ;
            return false;
        }
        return runStage();
    }

    private boolean runStage() {
        // stepNumber keeps rising past 5, so further calls do nothing and return false.
        switch (stepNumber++) {
            case 0: findCusps(); pox.setStepNumber(0); return true;
            case 1: chooseF2(); pox.setStepNumber(1); return true;
            // Content step 2 is not used: the baseline stage reports 3 and the later stages one
            // above their own number.
            case 2: findBaseline(); pox.setStepNumber(3); return true;
            case 3: findFminF(); pox.setStepNumber(4); return true;
            case 4: findE(); pox.setStepNumber(5); return true;
            case 5: store(); pox.setStepNumber(6); return false;
            default: return false;
        }
    }

    void findCusps() {
        // The spread-F category is kept across init.
        int spread = pox.getSpreadFcategory();
        pox.init(oTraces, xTraces, sl, dots);
        pox.setSpreadFcategory(spread);
        // With no X traces only O is classified, and chooseF2 then does not fail for a missing X
        // confirmation.
        if (xTraces.getSize() == 0) pox.unipolarization = true;
        pox.raw_oUpSlopes.scanTraces(oTraces, sl.II);
        pox.raw_xUpSlopes.scanTraces(xTraces, sl.II);
        pox.f2centerspot.find(oTraces, xTraces);
        pox.iUpslopeF2o = chooseF2Upslope(pox.oUpSlopes, pox.searchAreaUpslopeF2o);
        pox.iUpslopeF2x = chooseF2Upslope(pox.xUpSlopes, pox.searchAreaUpslopeF2x);
        // Keeps the X search area as chosen here, before later stages use it.
        pox.searchAreaUpslopeF2x_original = (SearchArea) pox.searchAreaUpslopeF2x.clone();
        if (pox.F2oUpslopeFound()) fit(pox.F2oCuspFitter, pox.oUpSlopes.getUpslope(pox.iUpslopeF2o), 0);
        if (pox.F2xUpslopeFound()) fit(pox.F2xCuspFitter, pox.xUpSlopes.getUpslope(pox.iUpslopeF2x), 1);
    }

    private void fit(CuspFitter fitter, UpSlope u, int polarization) {
        fitter.fit(u.trace, u.iLeft, u.iRight, polarization);
    }

    /**
     * Index of the upslope reaching the highest frequency among those rising into the F region
     * and touching the search area (the F2 center spot, else the whole F region); -1 if none.
     */
    int chooseF2Upslope(UpSlopes upSlopes, SearchArea area) {
        DataPassport DP = sl.SC.DP;
        // The area object is set in place, so the content field shows the area actually searched;
        // without a center spot it is the whole F region from F_REGION_KM up.
        if (pox.f2centerspot.isAvailable()) {
            SearchArea spot = pox.f2centerspot.searchArea;
            area.setRect(spot.getX(), spot.getY(), spot.getWidth(), spot.getHeight());
        } else
            area.setRect_PhysUnits(DP.dim.sFreq, F_REGION_KM, DP.dim.eFreq - DP.dim.sFreq, DP.dim.eHeight - F_REGION_KM);
        int[] candidates = new int[upSlopes.getSize()];
        int n = 0;
        for (int i = 0; i < upSlopes.getSize(); i++) {
            UpSlope u = upSlopes.getUpslope(i);
            // Only upslopes topping above F_REGION_KM and at least partly inside the area qualify.
            if (u.top_km > F_REGION_KM && !u.isCompletelyOutside(area)) candidates[n++] = i;
        }
        if (n == 0) return -1;
        // findFarthest gives a position in candidates, not an upslope index, hence the lookup.
        return candidates[upSlopes.findFarthest(candidates, n)];
    }

    void chooseF2() {
        DataPassport DP = sl.SC.DP;
        boolean o = pox.F2oCuspFitter.isAvailable(), x = pox.F2xCuspFitter.isAvailable();
        int which = -1;
        // With both cusps fitted the content picks one; -1 means it could not decide.
        if (o && x) which = pox.whichHyperbolaBetter();
        else if (x) which = 1;
        else if (o) which = 0;
        // The checks are independent: several may fail together, and foF2 is still taken from
        // whatever remains.
        if (!pox.F2oUpslopeFound() && !pox.F2xUpslopeFound()) pox.status.fail(PacificStatus.NO_F2_UPSLOPE);
        if (!o && !x) pox.status.fail(PacificStatus.NO_CUSP_FIT);
        if (o && x && which == -1) pox.status.fail(PacificStatus.OX_UNDECIDED);
        if (!x && !pox.unipolarization) pox.status.fail(PacificStatus.NO_X_CONFIRMATION);
        // An X value lies half the gyrofrequency above O, so it is subtracted: an X cusp at 7.2
        // MHz with 0.7 gives 6.5. Without a cusp fit, foF2 falls back to the right end of the
        // chosen upslope; with nothing, 0 makes findBaseline fail.
        if (which == 1)
            foF2 = DP.index_to_freq(pox.F2xCuspFitter.bestHyperbola.xc) - pox.halfGyroFreq_MHz;
        else if (o)
            foF2 = DP.index_to_freq(pox.F2oCuspFitter.bestHyperbola.xc);
        else if (pox.F2oUpslopeFound())
            foF2 = pox.oUpSlopes.getUpslope(pox.iUpslopeF2o).right_MHz;
        else if (pox.F2xUpslopeFound())
            foF2 = pox.xUpSlopes.getUpslope(pox.iUpslopeF2x).right_MHz - pox.halfGyroFreq_MHz;
        else foF2 = 0;
    }

    /** The O trace of the F2 upslope (or of the center spot), cut to the F region below foF2 */
    void findBaseline() {
        Trace trace = null;
        if (pox.F2oUpslopeFound()) trace = pox.oUpSlopes.getUpslope(pox.iUpslopeF2o).trace;
        else if (pox.f2centerspot.isAvailableOcenter()) trace = pox.f2centerspot.oTrace;
        // Cleared first so a failed stage leaves no baseline or F1/F2 traces from an earlier run.
        pox.baseline = null;
        pox.f1trace = pox.f2trace = null;
        if (trace == null || foF2 <= 0) { pox.status.fail(PacificStatus.NO_BASELINE); return; }
        int n = 0;
        Recognizer.Tracel[] kept = new Recognizer.Tracel[trace.size()];
        // Keeps, in trace order, the points at or below foF2 and at or above F_REGION_KM.
        for (int i = 0; i < trace.size(); i++)
            if (trace.getFrequency_MHz(i) <= foF2 && trace.getHeight_km(i) >= F_REGION_KM) kept[n++] = trace.tracels[i];
        // Fewer than three remaining points are not taken as a baseline.
        if (n < 3) { pox.status.fail(PacificStatus.NO_BASELINE); return; }
        Recognizer.Tracel[] tracels = new Recognizer.Tracel[n];
        System.arraycopy(kept, 0, tracels, 0, n);
        pox.baseline = new Trace(sl, 0, tracels);
        pox.ihmin_baseline = 0;
        for (int i = 1; i < n; i++) if (pox.baseline.getY(i) < pox.baseline.getY(pox.ihmin_baseline)) pox.ihmin_baseline = i;
        pox.ifoF1_baseline = findF1(pox.baseline, pox.baselineInflections);
        // findF1 returns only indices after the lowest point, so a value above 0 means a cusp was
        // found.
        if (pox.ifoF1_baseline > 0) {
            pox.f1trace = pox.baseline.getTraceFromTail(0);
            // The cusp splits the baseline: F1 up to it, F2 from it on.
            pox.f1trace.rightTrim(pox.ifoF1_baseline);
            pox.f2trace = pox.baseline.getTraceFromTail(pox.ifoF1_baseline);
        } else pox.f2trace = pox.baseline;
    }

    /** Extends the baseline start to the lowest O echo column next to it */
    void findFminF() {
        if (pox.baseline == null) return;
        // The seed is the first baseline point, in index units.
        int x0 = (int) pox.baseline.getX(0), y0 = (int) pox.baseline.getY(0);
        pox.fminFseedPoint.setLocation(x0, y0);
        // First the full window left of the seed; the scan below narrows it.
        pox.searchAreaFminF.setRect(x0 - FMINF_SEARCH_WIDTH, y0 - FMINF_SEARCH_HALF_HEIGHT,
                                    FMINF_SEARCH_WIDTH, 2 * FMINF_SEARCH_HALF_HEIGHT);
        int[][] amplitudes = sl.II.getAmplitudes(0);
        int first = x0;
        // Walks left from the seed and stops at the first column with no O echo in the window;
        // e.g. echoes at x0-1 and x0-2 but not x0-3 give first = x0-2.
        for (int x = x0 - 1; x >= Math.max(0, x0 - FMINF_SEARCH_WIDTH); x--) {
            boolean echo = false;
            // The window is cut at the array bounds.
            for (int y = Math.max(0, y0 - FMINF_SEARCH_HALF_HEIGHT); y <= y0 + FMINF_SEARCH_HALF_HEIGHT && y < amplitudes[x].length; y++)
                if (amplitudes[x][y] > 0) echo = true;
            if (!echo) break;
            first = x;
        }
        // Width is 0 when the column next to the seed is empty, and store then keeps fminF from
        // the baseline.
        pox.searchAreaFminF.setRect(first, y0 - FMINF_SEARCH_HALF_HEIGHT, x0 - first, 2 * FMINF_SEARCH_HALF_HEIGHT);
    }

    void findE() {
        fitE(eFitter);
    }

    void store() {
        Scalings SC = sl.SC;
        storeScaling(pox.baseline, pox.ifoF1_baseline, foF2, eFitter);
        // fminF (6) is replaced only when the scan reached left of the baseline start.
        if (pox.baseline != null && pox.searchAreaFminF.getX() < pox.baseline.getX(0)) {
            SC.set(6, SC.DP.index_to_freq(pox.searchAreaFminF.getX()), 0);
            // Layers are snapped again because 6 changed after storeScaling snapped them.
            SC.snapLayers();
        }
        // A spread level of 2 or more counts as a failed criterion.
        if (pox.status.spreadLevel >= 2) pox.status.fail(PacificStatus.SPREAD_F);
    }
}
