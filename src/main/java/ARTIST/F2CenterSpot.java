package ARTIST;

import CyvaVo.Scalings;

/**
 * Area where the F2 cusp is expected, around the predicted foF2 at F region heights, and the O and
 * X traces that reach most into it with their extents (boundaries).
 */
public class F2CenterSpot {
    /** Part of the predicted foF2 searched below and above it */
    public static final double FREQUENCY_MARGIN = 0.4;
    public static final double MIN_HEIGHT_KM = 150, MAX_HEIGHT_KM = 700;

    public SearchArea searchArea = new SearchArea();
    public SearchArea oBoundary = new SearchArea();
    public SearchArea xBoundary = new SearchArea();
    public Trace oTrace, xTrace;
    boolean available = false;

    public void init(Scalings SC) {
        searchArea.setDataPassport(SC.DP);
        oBoundary.setDataPassport(SC.DP);
        xBoundary.setDataPassport(SC.DP);
        oTrace = null;
        xTrace = null;
        // Without a value at 34, the spot stays unavailable and find does nothing.
        available = SC.isAvailable(34);
        if (!available) return;
        double foF2p = SC.get(34);
        // For example, foF2p = 8 MHz gives a search area from 4.8 to 11.2 MHz and from 150 to 700
        // km.
        searchArea.setRect_PhysUnits(foF2p * (1 - FREQUENCY_MARGIN), MIN_HEIGHT_KM,
                                     2 * FREQUENCY_MARGIN * foF2p, MAX_HEIGHT_KM - MIN_HEIGHT_KM);
    }

    /** Picks the O and X traces with most points inside the search area */
    public void find(Traces o, Traces x) {
        if (!available) return;
        // When no trace has a point inside, the trace becomes null but its boundary keeps its
        // earlier rectangle.
        oTrace = mostInside(o, oBoundary);
        xTrace = mostInside(x, xBoundary);
    }

    private Trace mostInside(Traces traces, SearchArea boundary) {
        Trace best = null;
        int bestCount = 0;
        // Null traces give no pick. A trace needs at least one point inside the area to be chosen,
        // and ties keep the first.
        for (int t = 0; traces != null && t < traces.getSize(); t++) {
            Trace trace = traces.getTrace(t);
            int count = 0;
            for (int i = 0; i < trace.size(); i++)
                if (searchArea.contains(trace.tracels[i], SearchArea.IMAGE_COORDINATES)) count++;
            if (count > bestCount) { bestCount = count; best = trace; }
        }
        if (best == null) return null;
        // The boundary is the bounding box of the chosen trace's points that lie inside the search
        // area.
        double x0 = Double.MAX_VALUE, x1 = -1, y0 = Double.MAX_VALUE, y1 = -1;
        for (int i = 0; i < best.size(); i++) {
            if (!searchArea.contains(best.tracels[i], SearchArea.IMAGE_COORDINATES)) continue;
            x0 = Math.min(x0, best.getX(i)); x1 = Math.max(x1, best.getX(i));
            y0 = Math.min(y0, best.getY(i)); y1 = Math.max(y1, best.getY(i));
        }
        boundary.setRect(x0, y0, x1 - x0, y1 - y0);
        return best;
    }

    public boolean isAvailable() { return available; }

    public boolean isAvailableOcenter() { return available && oTrace != null; }

    public boolean isAvailableXcenter() { return available && xTrace != null; }
}
