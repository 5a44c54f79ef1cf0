package Recognizer;

import General.StrictProperties;

/**
 * Keeps the dots that lie on a line-like cluster: a dot stays when two other dots within range
 * of it, one at a lower and one at a higher x, make a chord that passes within tolerance of it.
 * Lone dots, and the dots at the very ends of a cluster, go.
 */
public class RS_Chord extends RecognitionStep {

    public double range = 5;
    public double tolerance = 1;

    /**
     * Reused and reset on every call, so it also clears the output handed on last time.
     */
    private Dots kept = new Dots();

    public String getStepShortName() {
        return "Chord";
    }

    public String getStepFullName() {
        return "Dots on chords of their neighbours";
    }

    public String getInputContentClassName() {
        return "Recognizer.Dots";
    }

    public String getOutputContentClassName() {
        return "Recognizer.Dots";
    }

    public boolean nextStep() {
        Dots dots = (Dots) inputContent;
        kept.reset();
        // Each dot tries every pair of its near dots, up to cubic work when all dots lie within
        // range.
        for (int i = 0; i < dots.totalNumber; i++)
            if (onChord(dots, i)) kept.add((int) dots.getX(i), dots.getY(i), dots.getWeight(i));
        outputContent = kept;
        return false;
    }

    /** Only the dots within range of dot i are tried as chord ends */
    private boolean onChord(Dots dots, int i) {
        // Sized for the worst case of every other dot being near.
        int[] near = new int[dots.totalNumber];
        int total = 0;
        for (int j = 0; j < dots.totalNumber; j++)
            if (j != i && dots.getX(j) != dots.getX(i) && dots.distance(i, j) <= range) near[total++] = j;
        for (int n = 0; n < total; n++) {
            int a = near[n];
            if (dots.getX(a) > dots.getX(i)) continue;
            for (int m = 0; m < total; m++) {
                int b = near[m];
                if (dots.getX(b) < dots.getX(i)) continue;
                double dx = dots.getX(b) - dots.getX(a), dy = dots.getY(b) - dots.getY(a);
                // cross divided by the chord length is the distance of dot i from the line a-b: a
                // (0,0), b (2,0), i (1,1) give cross 2, length 2, distance 1.
                double cross = dx * (dots.getY(i) - dots.getY(a)) - dy * (dots.getX(i) - dots.getX(a));
                // dx is above 0 here, so the length is never 0.
                if (Math.abs(cross) / Math.sqrt(dx * dx + dy * dy) <= tolerance) return true;
            }
        }
        return false;
    }

    public void setAlgorithmParameters(StrictProperties p) {
        range = p.get("Range", range);
        tolerance = p.get("Tolerance", tolerance);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("Range", range);
        p.put("Tolerance", tolerance);
    }
}
