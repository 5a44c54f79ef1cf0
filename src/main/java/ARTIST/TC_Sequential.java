package ARTIST;

/**
 * Sequential classification of the O traces, one rule after another: 0 - the E layer is fitted
 * near the end of the E trace (else the predicted foE), 1 - the F trace is the trace above the E
 * region that reaches the highest frequency, its last point giving foF2, 2 - its F1 cusp, 3 - the
 * scaling is written.
 */
public class TC_Sequential extends TraceClassificator {
    ElayerFitter eFitter = new ElayerFitter();
    Trace fTrace;
    int iF1;

    public TC_Sequential() {
        super(new TraceClassificatorContent() { });
        resetProperties();
    }

    public String getStepFullName() {
        return "Sequential trace classification";
    }

    /**
     * One stage per call whatever the stepping mode; returns false from the store stage on.
     */
    public boolean nextStep() {
        switch (stepNumber++) {
            case 0:
                fitE(eFitter);
                break;
            case 1:
                // The F trace is chosen from the O traces only.
                fTrace = findFTrace(oTraces);
                break;
            case 2:
                iF1 = findF1(fTrace, new TraceInflectionPoints());
                break;
            case 3:
                // foF2 is the frequency of the last F-trace point; with no F trace 0 is passed and
                // only the E layer is stored.
                storeScaling(fTrace, iF1, fTrace == null ? 0 : fTrace.getFrequency_MHz(fTrace.size() - 1), eFitter);
                // Set here because returning skips the shared update below.
                results.setStepNumber(stepNumber);
                return false;
            default:
                return false;
        }
        results.setStepNumber(stepNumber);
        return true;
    }

    /** The trace lying above the E region that reaches the highest frequency, or null */
    static Trace findFTrace(Traces traces) {
        Trace best = null;
        for (int i = 0; i < traces.getSize(); i++) {
            Trace t = traces.getTrace(i);
            // Empty traces and traces reaching below F_REGION_KM are skipped; ties keep the
            // earlier trace.
            if (t.size() == 0 || t.heightMin < F_REGION_KM) continue;
            if (best == null || t.freqMax > best.freqMax) best = t;
        }
        return best;
    }
}
