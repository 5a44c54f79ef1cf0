package Recognizer;

import General.StrictProperties;

/**
 * Input for testing the recognizers: dots of weight 1 along the vertical line at frequency index
 * column (the middle of the image when column is negative), one every step heights; the echoes
 * themselves are not used.
 */
public class RS_PresetVertical extends ImageToDotsStep {

    /**
     * A negative column means the middle of the image; see detect.
     */
    public int column = -1;
    /**
     * Values below 1 are treated as 1 in detect, so the loop always advances.
     */
    public int step = 2;

    public String getStepShortName() {
        return "PresetVertical";
    }

    public String getStepFullName() {
        return "Preset dots on a vertical line";
    }

    void detect(double[][] data, Dots dots) {
        // An empty image gives no dots at all.
        if (data.length == 0 || data[0].length == 0) return;
        // A column past the last index is clamped to it, so the line always lies inside the image.
        int x = column < 0 ? data.length / 2 : Math.min(column, data.length - 1);
        for (int y = 0; y < data[x].length; y += Math.max(step, 1)) dots.add(x, y, 1);
    }

    public void setAlgorithmParameters(StrictProperties p) {
        column = p.get("Column", column);
        step = p.get("Step", step);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("Column", column);
        p.put("Step", step);
    }
}
