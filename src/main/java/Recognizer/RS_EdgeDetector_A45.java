package Recognizer;

/**
 * Leading edges along lines at 45 degrees: each line goes one frequency down per height step
 * up, and a dot marks the first cell of each run of echoes on it (weight = run length). Steep
 * traces, which a scan along the height crosses in one long run, give a dot on every line.
 */
public class RS_EdgeDetector_A45 extends ImageToDotsStep {

    public String getStepShortName() {
        return "EdgeDetector_A45";
    }

    public String getStepFullName() {
        return "Leading edges at 45 degrees";
    }

    void detect(double[][] data, Dots dots) {
        // dx -1: each line moves one frequency down per height step up.
        scanDiagonals(data, -1, false);
    }

    /**
     * One line from every cell of the lowest height and from every cell of the last (dx = -1) or
     * first (dx = 1) frequency.
     */
    void scanDiagonals(double[][] data, int dx, boolean onlyNew) {
        // An empty image has no side column to start from.
        if (data.length == 0) return;
        for (int x = 0; x < data.length; x++) scan(data, x, 0, dx, 1, FIRST, onlyNew);
        // The side lines start at y 1, as y 0 was covered by the first loop.
        int side = dx < 0 ? data.length - 1 : 0;
        for (int y = 1; y < data[side].length; y++) scan(data, side, y, dx, 1, FIRST, onlyNew);
    }
}
