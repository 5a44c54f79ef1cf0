package Recognizer;

import General.StrictProperties;

import java.util.Arrays;

/**
 * Median of the cells along the frequency axis (x) in a window of windowLength cells: echoes
 * present on fewer than half of the neighbouring frequencies (spikes, single frequency
 * interference, lone echoes) go, traces stay.
 */
public class RS_MedianFilter extends ImageFilterStep {

    public int windowLength = 3;

    public String getStepShortName() {
        return "MedianFilter";
    }

    public String getStepFullName() {
        return "Median filter along frequency";
    }

    /**
     * At the image border the window holds fewer cells; of an even count the lower median is taken.
     */
    double filter(double[][] data, int x, int y) {
        // An even length rounds down: 4 gives half 2, a 5 cell window.
        int half = windowLength / 2;
        int from = Math.max(0, x - half), to = Math.min(data.length - 1, x + half);
        // A fresh array per cell, so sorting never reorders the image.
        double[] window = new double[to - from + 1];
        for (int i = from; i <= to; i++) window[i - from] = data[i][y];
        Arrays.sort(window);
        // Two cells at the border give index 0, the smaller value.
        return window[(window.length - 1) / 2];
    }

    public void setAlgorithmParameters(StrictProperties p) {
        windowLength = p.get("WindowLength", windowLength);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("WindowLength", windowLength);
    }
}
