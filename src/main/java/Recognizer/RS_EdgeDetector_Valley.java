package Recognizer;

import General.StrictProperties;

/**
 * Leading edges of echoes that merge: each run of echoes along the height of a frequency is cut
 * at its valleys, local minima lying at least minDepth below the highest cell on either side
 * within the run. A dot marks the first cell of each piece (the run start, or the cell after a
 * valley), weighted by the piece length.
 */
public class RS_EdgeDetector_Valley extends ImageToDotsStep {

    public double minDepth = 3;

    public String getStepShortName() {
        return "EdgeDetector_Valley";
    }

    public String getStepFullName() {
        return "Leading edges of echoes split at valleys";
    }

    void detect(double[][] data, Dots dots) {
        for (int x = 0; x < data.length; x++) {
            double[] v = data[x];
            int y = 0;
            while (y < v.length) {
                if (v[y] <= threshold) { y++; continue; }
                int end = y;
                while (end < v.length && v[end] > threshold) end++;
                int start = y;
                double peakBefore = v[y];
                // Only inner cells can be valleys; the first and last cells of a run never cut it.
                for (int k = y + 1; k < end - 1; k++) {
                    peakBefore = Math.max(peakBefore, v[k - 1]);
                    // Not above the previous cell, strictly below the next, and minDepth under the
                    // peak since the piece start.
                    if (v[k] > v[k - 1] || v[k] >= v[k + 1] || peakBefore - v[k] < minDepth) continue;
                    double peakAfter = v[k + 1];
                    for (int j = k + 2; j < end; j++) peakAfter = Math.max(peakAfter, v[j]);
                    if (peakAfter - v[k] < minDepth) continue;
                    // The valley cell ends the earlier piece: start 0, valley at 4 gives weight 5
                    // and the next piece starts at 5.
                    dots.add(x, start, k + 1 - start);
                    start = k + 1;
                    // The peak before the next valley is measured from the new piece only.
                    peakBefore = v[start];
                }
                dots.add(x, start, end - start);
                y = end;
            }
        }
    }

    public void setAlgorithmParameters(StrictProperties p) {
        // Keeps the threshold handling of the base step.
        super.setAlgorithmParameters(p);
        minDepth = p.get("MinDepth", minDepth);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        super.getAlgorithmParameters(p);
        p.put("MinDepth", minDepth);
    }
}
