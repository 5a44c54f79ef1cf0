package Recognizer;

import General.StrictProperties;

/**
 * Recognition step that turns an image [x - frequency][y - height] into a dot pattern: dots
 * at x, y with a weight. Cells above the threshold are echoes; edge detectors cut lines of cells
 * into runs of echoes.
 */
public abstract class ImageToDotsStep extends RecognitionStep {

    /** Dot at the first cell of each run */
    static final int FIRST = 0;
    /** Dot at the strongest cell of each run */
    static final int MAXIMUM = 1;
    /** Dot at every cell of each run, weight 1 */
    static final int ALL = 2;

    public double threshold = 0;

    /**
     * One Dots object is reused and reset on every call, so it also clears the output handed on
     * last time.
     */
    Dots dots = new Dots();

    public String getInputContentClassName() {
        return "Recognizer.ImageContent";
    }

    public String getOutputContentClassName() {
        return "Recognizer.Dots";
    }

    abstract void detect(double[][] data, Dots dots);

    /**
     * The dots are found in one step and ordered by x.
     */
    public boolean nextStep() {
        dots.reset();
        detect(((ImageContent) inputContent).data, dots);
        // Ordering is skipped for 0 or 1 dots.
        if (dots.totalNumber > 1) dots.orderDotsByX();
        outputContent = dots;
        return false;
    }

    /**
     * Walks the line of cells from (x, y) in steps of (dx, dy) while inside the image and adds
     * a dot for each run of echoes on it, as the mode says (FIRST, MAXIMUM: weight = run length;
     * ALL). With onlyNew a dot already in the pattern is not added again.
     */
    void scan(double[][] data, int x, int y, int dx, int dy, int mode, boolean onlyNew) {
        // Number of cells on the line before the first step out of the image.
        int length = 0;
        while (inside(data, x + length * dx, y + length * dy)) length++;
        int k = 0;
        while (k < length) {
            // Cells at or below threshold are not echoes; with threshold 0 any positive value is
            // one.
            if (data[x + k * dx][y + k * dy] <= threshold) { k++; continue; }
            int start = k, best = k;
            while (k < length && data[x + k * dx][y + k * dy] > threshold) {
                // Strictly greater, so on ties the first strongest cell of the run wins.
                if (data[x + k * dx][y + k * dy] > data[x + best * dx][y + best * dy]) best = k;
                if (mode == ALL) add(x + k * dx, y + k * dy, 1, onlyNew);
                k++;
            }
            // Here k is one past the run, so k - start is its length: cells 3..6 above threshold
            // give start 3, k 7, weight 4.
            if (mode == FIRST) add(x + start * dx, y + start * dy, k - start, onlyNew);
            if (mode == MAXIMUM) add(x + best * dx, y + best * dy, k - start, onlyNew);
        }
    }

    private static boolean inside(double[][] data, int x, int y) {
        // Uses the column's own length, so the bounds test holds for columns of unequal length.
        return x >= 0 && x < data.length && y >= 0 && y < data[x].length;
    }

    private void add(int x, int y, double weight, boolean onlyNew) {
        if (onlyNew) dots.addNewOnly(x, y, weight);
        else dots.add(x, y, weight);
    }

    public void setAlgorithmParameters(StrictProperties p) {
        // The current value is passed to get as the fallback.
        threshold = p.get("Threshold", threshold);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("Threshold", threshold);
    }
}
