package Recognizer;

import General.StrictProperties;

/**
 * Mean of the cells in a square window of windowSize x windowSize cells around each cell.
 */
public class RS_AverageFilter extends ImageFilterStep {

    public int windowSize = 3;

    public String getStepShortName() {
        return "AverageFilter";
    }

    public String getStepFullName() {
        return "Average filter";
    }

    /** At the image border only the cells inside the image are averaged */
    double filter(double[][] data, int x, int y) {
        // An even size acts as the next odd one: 4 gives half 2, a 5 x 5 window.
        int half = windowSize / 2;
        double sum = 0;
        int count = 0;
        for (int i = Math.max(0, x - half); i <= Math.min(data.length - 1, x + half); i++)
            for (int j = Math.max(0, y - half); j <= Math.min(data[i].length - 1, y + half); j++) {
                sum += data[i][j];
                count++;
            }
        // With windowSize not negative the cell itself is in the window, so count is at least 1.
        return sum / count;
    }

    public void setAlgorithmParameters(StrictProperties p) {
        windowSize = p.get("WindowSize", windowSize);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("WindowSize", windowSize);
    }
}
