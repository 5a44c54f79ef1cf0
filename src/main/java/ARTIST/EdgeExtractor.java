package ARTIST;

import Recognizer.Dots;

/**
 * Turns an amplitude image [frequency][height] into a dot pattern. Each column (frequency) is cut
 * into runs of echoes (amplitude above 0); a run gives one dot, at its lower edge or at its
 * maximum, weighted by the run length, or every echo gives a dot ("Keep all"). Steep edges add the
 * left edges of the runs along the rows (height), where traces rise almost vertically.
 */
public class EdgeExtractor {
    public static final String LEADING_EDGE = "Leading edge";
    public static final String MAXIMUM = "Maximum";
    public static final String KEEP_ALL = "Keep all";
    public static final String[] algorithms = { LEADING_EDGE, MAXIMUM, KEEP_ALL };

    public String algorithm = LEADING_EDGE;
    public boolean addSteepEdges = false;

    private int[][] amplitudes;
    private Dots dots;
    private boolean rotated;

    /**
     * Dots get x = frequency index, y = height index.
     */
    public void setInputOutput(float[] x, float[] y, int[][] amplitudes, Dots dots) {
        this.amplitudes = amplitudes;
        this.dots = dots;
        rotated = false;
    }

    /**
     * Dots get x = height index, y = reversed frequency index, so steep traces lie flat.
     */
    public void setRotateInputOutput(float[] x, float[] y, int[][] amplitudes, Dots dots) {
        setInputOutput(x, y, amplitudes, dots);
        rotated = true;
    }

    /**
     * When rotated, columns are heights and rows are frequencies counted from the top.
     */
    private int columns() { return rotated ? amplitudes[0].length : amplitudes.length; }

    private int rows() { return rotated ? amplitudes.length : amplitudes[0].length; }

    /** Amplitude at (column, row) of the image as the dots see it */
    private int get(int c, int r) {
        // Row r maps to frequency length-1-r, so the highest frequency is row 0.
        return rotated ? amplitudes[amplitudes.length - 1 - r][c] : amplitudes[c][r];
    }

    public void selectEdges() {
        // Each call starts from an empty dot pattern.
        dots.reset();
        for (int c = 0; c < columns(); c++) {
            int r = 0;
            while (r < rows()) {
                if (get(c, r) <= 0) { r++; continue; }
                int start = r, best = r;
                while (r < rows() && get(c, r) > 0) {
                    // The comparison is strict, so the lowest row among equal maxima is kept.
                    if (get(c, r) > get(c, best)) best = r;
                    // A false from add stops extraction for the whole image, and the dots added so
                    // far stay.
                    if (KEEP_ALL.equals(algorithm) && !dots.add(c, r, 1)) return;
                    r++;
                }
                // The weight is the run length. For example, echoes in rows 5..8 give the dot (c,
                // 5) with weight 4.
                if (LEADING_EDGE.equals(algorithm) && !dots.add(c, start, r - start)) return;
                if (MAXIMUM.equals(algorithm) && !dots.add(c, best, r - start)) return;
            }
        }
        if (addSteepEdges) {
            for (int r = 0; r < rows(); r++) {
                for (int c = 0; c < columns(); c++) {
                    // Only the first cell of a run along a row starts a steep edge.
                    if (get(c, r) <= 0 || (c > 0 && get(c - 1, r) > 0)) continue;
                    int end = c;
                    while (end < columns() && get(end, r) > 0) end++;
                    if (!dots.addNewOnly(c, r, end - c)) return;
                }
            }
            // Steep edges are added row by row, so the dots are put back in x order.
            dots.orderDotsByX();
        }
    }
}
