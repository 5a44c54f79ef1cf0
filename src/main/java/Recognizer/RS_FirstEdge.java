package Recognizer;

/**
 * Leading (lower) edge of each echo in every frequency: a dot at the first cell of each run of
 * echoes along the height, weighted by the run length.
 */
public class RS_FirstEdge extends ImageToDotsStep {

    public String getStepShortName() {
        return "FirstEdge";
    }

    public String getStepFullName() {
        return "Leading edge of echoes";
    }

    void detect(double[][] data, Dots dots) {
        // dx 0, dy 1: each scan climbs one frequency column from height 0.
        for (int x = 0; x < data.length; x++) scan(data, x, 0, 0, 1, FIRST, false);
    }
}
