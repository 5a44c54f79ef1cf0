package Recognizer;

import General.StrictProperties;

/**
 * Removes the average trend along the height axis (y): each cell loses the mean of the
 * trendLength cells around it in its column, and what stays below 0 becomes 0. Echoes that fill
 * a whole frequency (interference, noise bands) go; traces, a few cells high, stay.
 */
public class RS_AvTrendFilter extends ImageFilterStep {

    public int trendLength = 15;

    public String getStepShortName() {
        return "AvTrendFilter";
    }

    public String getStepFullName() {
        return "Average trend removal along height";
    }

    double filter(double[][] data, int x, int y) {
        // An even length rounds down: 14 gives half 7, the same 15 cell window as 15.
        int half = trendLength / 2;
        // The window is clipped at the column ends; trendLength 15 at y 3 averages cells 0..10.
        int from = Math.max(0, y - half), to = Math.min(data[x].length - 1, y + half);
        double trend = 0;
        for (int j = from; j <= to; j++) trend += data[x][j];
        trend /= to - from + 1;
        // Cells below the local mean become 0, never negative.
        return Math.max(0, data[x][y] - trend);
    }

    public void setAlgorithmParameters(StrictProperties p) {
        trendLength = p.get("TrendLength", trendLength);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("TrendLength", trendLength);
    }
}
