package ARTIST;

/**
 * Point of a trace where its direction changes: the straight lines y = a1 + b1*x fitted before it
 * and y = a2 + b2*x fitted after it, and the angle alphaAngle (degrees) between them.
 */
public class TraceInflectionPoint {
    /** Points taken on each side of the inflection point for the tangent lines */
    public static final int TANGENT_POINTS = 10;

    Trace trace;
    private int index;
    public double a1, b1, a2, b2;
    public double alphaAngle;

    public TraceInflectionPoint(Trace trace) {
        this.trace = trace;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Fits both tangent lines and sets alphaAngle, positive where the trace turns upward.
     */
    public void calculateAlphaAngle() {
        // The left fit takes up to TANGENT_POINTS points before index plus index itself, so 11
        // points; near the start it is clipped at 0, and at index 0 it has one point and is flat.
        double[] left = fitLine(Math.max(0, index - TANGENT_POINTS), index);
        // The right fit is clipped at the last trace point, so at the end of the trace it has one
        // point and is flat.
        double[] right = fitLine(index, Math.min(trace.size() - 1, index + TANGENT_POINTS));
        a1 = left[0]; b1 = left[1];
        a2 = right[0]; b2 = right[1];
        // Difference of the slope angles; for example b1 = 0 and b2 = 1 give 45 degrees, and b1 =
        // 1 and b2 = 0 give -45.
        alphaAngle = Math.toDegrees(Math.atan(b2) - Math.atan(b1));
    }

    /** Least squares line {a, b} through trace points first..last; one point gives a flat line */
    private double[] fitLine(int first, int last) {
        int n = last - first + 1;
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        for (int i = first; i <= last; i++) {
            double x = trace.getX(i), y = trace.getY(i);
            sx += x; sy += y; sxx += x * x; sxy += x * y;
        }
        double d = n * sxx - sx * sx;
        // d is 0 when all x are equal, including the one-point case, so the slope is set to 0
        // rather than divided by zero.
        double b = d == 0 ? 0 : (n * sxy - sx * sy) / d;
        return new double[] { (sy - b * sx) / n, b };
    }
}
