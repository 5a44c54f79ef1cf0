package Recognizer;

/**
 * Maximum of each echo in every frequency: a dot at the strongest cell of each run of echoes
 * along the height, weighted by the run length.
 */
public class RS_MaxEdge extends ImageToDotsStep {

    public String getStepShortName() {
        return "MaxEdge";
    }

    public String getStepFullName() {
        return "Maximum of echoes";
    }

    void detect(double[][] data, Dots dots) {
        // Ties within a run go to the lowest height.
        for (int x = 0; x < data.length; x++) scan(data, x, 0, 0, 1, MAXIMUM, false);
    }
}
