package EllaLia;

import General.SmoothingFilter;

import Recognizer.Trace;
import Recognizer.TraceSegment;
import Recognizer.TraceSegments;
import Recognizer.Tracel;
import Recognizer.Tracels;
import Recognizer.Traces;

/**
 * Joins trace segments that continue each other and collects the long enough results as traces.
 */
public class TraceCollector {
    public static final String COMBINING_NONE = "None";
    public static final String COMBINING_BEST_PAIR = "Best pair first";
    public static final String[] combiningAlgorithmTitles = { COMBINING_BEST_PAIR, COMBINING_NONE };

    public String combiningAlgorithm = COMBINING_BEST_PAIR;
    /** Highest connection cost (0..100) at which two segments are still joined */
    public int segmentConnectionThreshold = 30;
    /** Share (0..100) of the angle term in the connection cost; the rest is the gap term */
    public int angleDistLambda = 50;
    public int minTraceLength = 10;
    public int maxTraceGapsPercent = 40;
    public boolean smoothingOfTraces = false;
    /** Gap (pixels) at which the gap term of the cost reaches 100 */
    public static final double MAX_GAP = 20.0;

    public Traces traces = new Traces();

    private Tracels tracelPool;
    private SmoothingFilter filter;

    public TraceCollector(Tracels tracelPool, SmoothingFilter filter) {
        this.tracelPool = tracelPool;
        this.filter = filter;
    }

    /**
     * Cost (0..100, lower is better) of continuing seg1 with seg2, or MAX_VALUE when seg2 does not
     * start to the right of seg1's start or lies inside it.
     */
    double connectionCost(TraceSegments segments, TraceSegment seg1, TraceSegment seg2) {
        // MAX_VALUE never passes the threshold in combineSegments, so such pairs are never joined.
        if (segments.isItWrongOrder(seg1, seg2) || segments.isSecondIncluded(seg1, seg2)) return Double.MAX_VALUE;
        double gapX = seg2.firstX() - seg1.lastX();
        double gapY = seg2.firstY() - seg1.lastY();
        double gap = Math.sqrt(gapX * gapX + gapY * gapY);
        // Taken without wrapping; any difference of 90 degrees or more gives the full angle term.
        double angle = Math.abs(direction(seg1, false) - direction(seg2, true));
        double lambda = angleDistLambda / 100.0;
        // Both terms are capped at 1, so the cost stays within 0..100. With lambda 0.5, a 45
        // degree turn and a 10 pixel gap: 100 * (0.5 * 0.5 + 0.5 * 0.5) = 50.
        return 100.0 * (lambda * Math.min(angle / 90.0, 1.0) + (1.0 - lambda) * Math.min(gap / MAX_GAP, 1.0));
    }

    /** Direction (degrees) of the first or last few tracels of a segment */
    private double direction(TraceSegment seg, boolean atStart) {
        // A one-tracel segment gives a == b, so atan2(0, 0) makes its direction 0.
        int n = Math.min(seg.totalTracels, 4);
        int a = atStart ? seg.tracelIndeces[0] : seg.tracelIndeces[seg.totalTracels - n];
        int b = atStart ? seg.tracelIndeces[n - 1] : seg.tracelIndeces[seg.totalTracels - 1];
        return Math.toDegrees(Math.atan2(tracelPool.getY(b) - tracelPool.getY(a), tracelPool.getX(b) - tracelPool.getX(a)));
    }

    public void combineSegments(TraceSegments segments) {
        // Taken from the segments so that direction reads the same pool their tracel indices point
        // into.
        tracelPool = segments.tracelPool;
        if (COMBINING_NONE.equals(combiningAlgorithm)) return;
        while (true) {
            int best1 = -1, best2 = -1;
            // Starting at the threshold with <= lets a cost equal to the threshold still join; on
            // equal cost the later pair wins.
            double bestCost = segmentConnectionThreshold;
            for (int i = 0; i < segments.size(); i++)
                for (int j = 0; j < segments.size(); j++) {
                    if (i == j) continue;
                    double cost = connectionCost(segments, segments.getSegment(i), segments.getSegment(j));
                    if (cost <= bestCost) { bestCost = cost; best1 = i; best2 = j; }
                }
            // Every round joins two segments into one, so the loop ends once no pair is within the
            // threshold.
            if (best1 == -1) return;
            TraceSegment joined = segments.rightJoin2Segments(segments.getSegment(best1), segments.getSegment(best2));
            if (joined == null) return;
            // The joined segment takes best1's place before best2 is removed; removing first would
            // shift best1 when best2 < best1.
            segments.setSegment(joined, best1);
            segments.removeSegment(best2);
        }
    }

    public void collectTraces(TraceSegments segments) {
        traces.removeAllTraces();
        for (int i = 0; i < segments.size(); i++) {
            TraceSegment seg = segments.getSegment(i);
            if (seg.totalTracels < 2) continue;
            Tracel[] tracels = Trace.snapTraceToXGridWithGapInterpolation(seg.getTracels());
            if (tracels == null || tracels.length < minTraceLength) continue;
            int gaps = 0;
            for (int k = 0; k < tracels.length; k++) if (tracels[k].slope == Tracel.NO_SLOPE) gaps++;
            // Integer form of gaps / length > percent: at 40 percent, 20 tracels allow up to 8
            // gaps.
            if (gaps * 100 > maxTraceGapsPercent * tracels.length) continue;
            // Smoothing is only done when the trace is at least as long as the filter.
            if (smoothingOfTraces && filter != null && tracels.length >= filter.getLength()) {
                double[] y = new double[tracels.length];
                for (int k = 0; k < y.length; k++) y[k] = tracels[k].getY();
                y = filter.smooth(y);
                for (int k = 0; k < y.length; k++) tracels[k].setY(y[k]);
            }
            traces.addTrace(new Trace(tracels));
        }
    }
}
