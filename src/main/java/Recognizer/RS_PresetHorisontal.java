package Recognizer;

import General.StrictProperties;

/**
 * Input for testing the recognizers: dots of weight 1 along the horizontal line at height index
 * row (the middle of the image when row is negative), one every step frequencies; the echoes
 * themselves are not used.
 */
public class RS_PresetHorisontal extends ImageToDotsStep {

    public int row = -1;
    public int step = 2;

    public String getStepShortName() {
        return "PresetHorisontal";
    }

    public String getStepFullName() {
        return "Preset dots on a horizontal line";
    }

    void detect(double[][] data, Dots dots) {
        if (data.length == 0 || data[0].length == 0) return;
        // Row 0 sets the height range; a row past the top clamps to the top row, and 100 heights
        // with row -1 give y 50.
        int y = row < 0 ? data[0].length / 2 : Math.min(row, data[0].length - 1);
        // A step below 1 counts as 1, so the loop always advances.
        for (int x = 0; x < data.length; x += Math.max(step, 1)) dots.add(x, y, 1);
    }

    public void setAlgorithmParameters(StrictProperties p) {
        row = p.get("Row", row);
        step = p.get("Step", step);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("Row", row);
        p.put("Step", step);
    }
}
