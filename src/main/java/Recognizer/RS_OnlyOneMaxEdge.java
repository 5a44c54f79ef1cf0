package Recognizer;

/**
 * One dot per frequency: at the strongest echo cell of the frequency, weighted by the length of
 * the run of echoes it lies in.
 */
public class RS_OnlyOneMaxEdge extends ImageToDotsStep {

    public String getStepShortName() {
        return "OnlyOneMaxEdge";
    }

    public String getStepFullName() {
        return "Only the strongest echo of each frequency";
    }

    void detect(double[][] data, Dots dots) {
        for (int x = 0; x < data.length; x++) {
            int best = -1;
            for (int y = 0; y < data[x].length; y++)
                if (data[x][y] > threshold && (best < 0 || data[x][y] > data[x][best])) best = y;
            if (best < 0) continue;
            int from = best, to = best;
            while (from > 0 && data[x][from - 1] > threshold) from--;
            while (to < data[x].length - 1 && data[x][to + 1] > threshold) to++;
            dots.add(x, best, to - from + 1);
        }
    }
}
