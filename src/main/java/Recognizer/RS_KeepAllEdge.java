package Recognizer;

/**
 * Every echo cell becomes a dot of weight 1.
 */
public class RS_KeepAllEdge extends ImageToDotsStep {

    public String getStepShortName() {
        return "KeepAllEdge";
    }

    public String getStepFullName() {
        return "Keep all echoes";
    }

    void detect(double[][] data, Dots dots) {
        // ALL mode: every cell above threshold gives its own dot, weight 1.
        for (int x = 0; x < data.length; x++) scan(data, x, 0, 0, 1, ALL, false);
    }
}
