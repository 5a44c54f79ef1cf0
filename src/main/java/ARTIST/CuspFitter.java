package ARTIST;

import CyvaVo.SourcesList;

/**
 * Fits a hyperbola (see Hyperbola) to the top of an F2 upslope: the asymptote gives the critical
 * frequency. A fit scores the trace points lying on the hyperbola (hits) against the points beyond
 * the upslope where the ionogram has no echo on the hyperbola (blanks).
 */
public class CuspFitter {
    /** Largest distance (height indices) of a hit from the hyperbola */
    public static final double TOLERANCE = 3.0;
    /** Farthest asymptote tried beyond the end of the upslope, frequency indices */
    public static final int MAX_EXTENSION = 15;
    /** Depth below the lowest fitted point tried for the base height, height indices */
    public static final int BASE_DEPTH = 30;

    SourcesList sl;
    public Hyperbola bestHyperbola;
    public double bestFit;
    public int bestHitCounter, bestBlankCounter;
    public int startXForFitting = -1, endXForFitting = -1;
    double strongSupportY = -1, weakSupportY = -1;

    public void init(SourcesList sl) {
        this.sl = sl;
        bestHyperbola = null;
        bestFit = 0;
        bestHitCounter = bestBlankCounter = 0;
        startXForFitting = endXForFitting = -1;
        strongSupportY = weakSupportY = -1;
    }

    public boolean isAvailable() {
        return bestHyperbola != null && bestFit > 0;
    }

    /**
     * Fits points iLeft..iRight of the trace; echoes beyond the upslope are looked up in the
     * ionogram of the given polarization.
     */
    public void fit(Trace trace, int iLeft, int iRight, int polarization) {
        // Rows are frequency indices. They are used to look for echoes beyond the upslope.
        int[][] amplitudes = sl.II.getAmplitudes(polarization);
        startXForFitting = (int) Math.round(trace.getX(iLeft));
        endXForFitting = (int) Math.round(trace.getX(iRight));
        double minY = Double.MAX_VALUE;
        for (int i = iLeft; i <= iRight; i++) minY = Math.min(minY, trace.getY(i));
        // Brute-force search. The asymptote is 1 to MAX_EXTENSION columns past the upslope end.
        // The base runs in steps of 2 from BASE_DEPTH below the lowest point up to just under it.
        // That gives 15 x 15 = 225 candidates.
        for (int xc = endXForFitting + 1; xc <= endXForFitting + MAX_EXTENSION; xc++) {
            for (double base = minY - BASE_DEPTH; base < minY; base += 2) {
                double su = 0, suv = 0;
                for (int i = iLeft; i <= iRight; i++) {
                    // For fixed xc and base, a is the least-squares factor of y - base against u =
                    // 1/(xc - x): a = sum(u(y - base)) / sum(u^2).
                    double u = 1.0 / (xc - trace.getX(i));
                    su += u * u;
                    suv += u * (trace.getY(i) - base);
                }
                // A zero or negative a gives no rising cusp, so the candidate is skipped.
                if (su == 0 || suv <= 0) continue;
                Hyperbola h = new Hyperbola(xc, suv / su, base);
                int hits = 0;
                for (int i = iLeft; i <= iRight; i++)
                    if (Math.abs(trace.getY(i) - h.getY(trace.getX(i))) <= TOLERANCE) hits++;
                int blanks = 0;
                for (int x = endXForFitting + 1; x < xc && x < amplitudes.length; x++)
                    if (echoHeight(amplitudes, x, h.getY(x)) < 0) blanks++;
                // The score is a percentage. For example, 18 hits out of 20 fitted points with 4
                // blanks gives 100*18/24 = 75.
                double fit = 100.0 * hits / (iRight - iLeft + 1 + blanks);
                // The comparison is strict, so on ties the first candidate, with the nearest xc
                // and lowest base, stays.
                if (fit > bestFit) {
                    bestFit = fit;
                    bestHyperbola = h;
                    bestHitCounter = hits;
                    bestBlankCounter = blanks;
                }
            }
        }
        // Support heights are only recomputed when some candidate scored above 0.
        if (!isAvailable()) return;
        strongSupportY = bestHyperbola.getY(endXForFitting);
        weakSupportY = -1;
        for (int x = endXForFitting + 1; x < bestHyperbola.xc && x < amplitudes.length; x++) {
            double y = echoHeight(amplitudes, x, bestHyperbola.getY(x));
            if (y >= 0) weakSupportY = Math.max(weakSupportY, y);
        }
    }

    /** Height index of an echo within TOLERANCE of y in column x, or -1 */
    private static double echoHeight(int[][] amplitudes, int x, double y) {
        // Rows y-3 to y+3 are scanned upward, so the lowest echo wins. Rows outside the column are
        // skipped.
        for (int h = (int) Math.ceil(y - TOLERANCE); h <= y + TOLERANCE; h++)
            if (h >= 0 && h < amplitudes[x].length && amplitudes[x][h] > 0) return h;
        return -1;
    }

    /** Height index of the hyperbola at the end of the fitted upslope, -1 without a fit */
    public double getStrongSupportY() {
        return strongSupportY;
    }

    /** Highest echo found on the hyperbola beyond the upslope, -1 when none */
    public double getWeakSupportY() {
        return weakSupportY;
    }

    public double getRelativeStrongSupportY(double referenceX) {
        // This is the support height minus the hyperbola height at referenceX, or -1 when there is
        // no support.
        return strongSupportY == -1 ? -1 : strongSupportY - bestHyperbola.getY(referenceX);
    }

    public double getRelativeWeakSupportY(double referenceX) {
        return weakSupportY == -1 ? -1 : weakSupportY - bestHyperbola.getY(referenceX);
    }

    public double getHitMissRatio() {
        // The blank count is floored at 1, so a fit with no blanks returns the hit count itself.
        return (double) bestHitCounter / Math.max(1, bestBlankCounter);
    }
}
