package Recognizer;

import General.StrictProperties;

/**
 * Joins two segments across a gap bridged by a straight line: the second segment starts 1 to
 * maxGap columns after the first one ends, and the line from the end of the first to the start of
 * the second turns by no more than maxAngle degrees from the direction of either segment there
 * (taken over its slopeLength end tracels). The pair with the smallest gap is joined first, until
 * no pair is left.
 */
public class RS_CombineSegments_StraightGap extends RecognitionStep {

    public int maxGap = 10;
    public double maxAngle = 20;
    public int slopeLength = 4;

    public String getStepShortName() {
        return "CombineSegmentsStraightGap";
    }

    public String getStepFullName() {
        return "Combine segments across straight gaps";
    }

    public String getInputContentClassName() {
        return "Recognizer.TraceSegments";
    }

    public String getOutputContentClassName() {
        return "Recognizer.TraceSegments";
    }

    public boolean nextStep() {
        TraceSegments segments = (TraceSegments) inputContent;
        // Joins one pair per pass and stops when a pass finds none; each join lowers the count by
        // one, so the loop ends.
        while (true) {
            int first = -1, second = -1;
            // Starts above maxGap so gaps up to maxGap qualify; gap >= bestGap keeps the first
            // pair found on ties.
            double bestGap = maxGap + 1;
            for (int i = 0; i < segments.size(); i++)
                for (int j = 0; j < segments.size(); j++) {
                    TraceSegment a = segments.getSegment(i), b = segments.getSegment(j);
                    // Only pairs ordered along x: b starts at least one column after a ends, so
                    // overlapping segments never join.
                    double gap = b.firstX() - a.lastX();
                    if (i == j || gap < 1 || gap >= bestGap) continue;
                    double bridge = angle(a.lastX(), a.lastY(), b.firstX(), b.firstY());
                    // The bridge has to agree with the end of a and with the start of b.
                    if (Math.abs(bridge - direction(a, false)) > maxAngle
                        || Math.abs(bridge - direction(b, true)) > maxAngle) continue;
                    first = i;
                    second = j;
                    bestGap = gap;
                }
            if (first < 0) break;
            // The joined segment replaces first before second is removed, so first still names the
            // right slot.
            segments.setSegment(segments.rightJoin2Segments(segments.getSegment(first), segments.getSegment(second)), first);
            segments.removeSegment(second);
        }
        outputContent = segments;
        return false;
    }

    /** Direction in degrees over the first or last slopeLength tracels of the segment */
    private double direction(TraceSegment segment, boolean atStart) {
        // At least 2 tracels: slopeLength 4 on a 3 tracel segment gives n 3.
        int n = Math.max(2, Math.min(slopeLength, segment.totalTracels));
        // Also keeps a 1 tracel segment, for which n is 2, from indexing past its end.
        if (segment.totalTracels < 2) return 0;
        int from = atStart ? 0 : segment.totalTracels - n;
        Tracels pool = segment.tracelPool;
        // Only the two end tracels of the window set the direction.
        int a = segment.tracelIndeces[from], b = segment.tracelIndeces[from + n - 1];
        return angle(pool.getX(a), pool.getY(a), pool.getX(b), pool.getY(b));
    }

    private static double angle(double x1, double y1, double x2, double y2) {
        // Degrees from -180 to 180, measured from the x axis toward higher y.
        return Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public void setAlgorithmParameters(StrictProperties p) {
        maxGap = p.get("MaxGap", maxGap);
        maxAngle = p.get("MaxAngle", maxAngle);
        slopeLength = p.get("SlopeLength", slopeLength);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("MaxGap", maxGap);
        p.put("MaxAngle", maxAngle);
        p.put("SlopeLength", slopeLength);
    }
}
