package Recognizer;

import General.SmoothingFilter;

/**
 * A piece of trace: indices of tracels in a common tracel pool, ordered by x.
 */
public class TraceSegment {
    /**
     * Indices into tracelPool are kept in the order of x.
     */
    public int[] tracelIndeces;
    public int totalTracels;
    public Tracels tracelPool;
    SmoothingFilter filter;

    public TraceSegment(int[] tracelIndeces, Tracels tracelPool, SmoothingFilter filter) {
        this.tracelIndeces = tracelIndeces;
        // totalTracels is fixed at construction; replacing tracelIndeces later does not update it.
        this.totalTracels = tracelIndeces.length;
        this.tracelPool = tracelPool;
        this.filter = filter;
    }

    public int firstTracelNumber() {
        // On an empty segment this and lastTracelNumber throw ArrayIndexOutOfBoundsException.
        return tracelIndeces[0];
    }

    public int lastTracelNumber() {
        return tracelIndeces[totalTracels - 1];
    }

    public double firstX() {
        return tracelPool.getX(firstTracelNumber());
    }

    public double lastX() {
        return tracelPool.getX(lastTracelNumber());
    }

    public double firstY() {
        return tracelPool.getY(firstTracelNumber());
    }

    public double lastY() {
        return tracelPool.getY(lastTracelNumber());
    }

    /**
     * Returns the index (within the segment) of the first tracel whose x exceeds the given x, or
     * -1 when there is none.
     */
    public int findIndexLagerThenX(double x) {
        // The test is strictly greater, so a tracel at exactly x is passed over.
        for (int i = 0; i < totalTracels; i++)
            if (tracelPool.getX(tracelIndeces[i]) > x) return i;
        return -1;
    }

    /**
     * Tracels of the segment as a new trace (copies of the pool tracels).
     */
    public Tracel[] getTracels() {
        Tracel[] t = new Tracel[totalTracels];
        for (int i = 0; i < totalTracels; i++)
            t[i] = (Tracel) tracelPool.getTracel(tracelIndeces[i]).clone();
        return t;
    }
}
