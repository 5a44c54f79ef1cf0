package Recognizer;

/**
 * Leading edges along both 45 degree directions: the lines of RS_EdgeDetector_A45 (one frequency
 * down per height step up) and their mirror (one frequency up per height step up). A cell found
 * in both directions gives one dot.
 */
public class RS_EdgeDetector_A45Duo extends RS_EdgeDetector_A45 {

    public String getStepShortName() {
        return "EdgeDetector_A45Duo";
    }

    public String getStepFullName() {
        return "Leading edges at 45 and 135 degrees";
    }

    void detect(double[][] data, Dots dots) {
        scanDiagonals(data, -1, false);
        // The second pass adds only dots not already found, so a cell found in both directions
        // gives one dot.
        scanDiagonals(data, 1, true);
    }
}
