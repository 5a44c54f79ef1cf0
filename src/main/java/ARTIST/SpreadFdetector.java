package ARTIST;

import CyvaVo.DataPassport;
import CyvaVo.Ionogram;

/**
 * Detects spread F: the mean height extent (km) of the echoes above the E region per frequency,
 * over the frequencies that have such echoes, gives the category 0 (quiet) to 3 (extreme).
 */
public class SpreadFdetector {
    public static final int QUIET = 0, MODERATE = 1, SEVERE = 2, EXTREME = 3;
    static final String[] TEXTS = { "Quiet", "Moderate", "Severe", "Extreme" };
    /** Upper limits (km) of the mean echo extent for quiet, moderate and severe */
    public static double[] limits_km = { 40, 100, 200 };
    /** Echoes below this height belong to the E region and are not looked at */
    public static double minHeight_km = 150;

    private double criterion = 0;

    public static String getText(int category) {
        if (category < 0 || category >= TEXTS.length) return "Unknown";
        return TEXTS[category];
    }

    /** Mean echo extent (km) found by the last run */
    public double getCriterion() {
        return criterion;
    }

    public int run(Ionogram II, DataPassport DP) {
        int[][] o = II.getAmplitudes(0);
        int[][] x = II.getAmplitudes(1);
        // A negative index is clamped to the first row.
        int firstHeight = Math.max(0, DP.height_to_index(minHeight_km));
        double total = 0;
        int columns = 0;
        for (int f = 0; f < o.length; f++) {
            int low = -1, high = -1;
            for (int h = firstHeight; h < o[f].length; h++) {
                // X may be null or have fewer frequencies; then only O echoes count for that
                // frequency.
                if (o[f][h] > 0 || (x != null && f < x.length && x[f][h] > 0)) {
                    if (low < 0) low = h;
                    high = h;
                }
            }
            if (low < 0) continue;
            // Lowest to highest echo, gaps included; a single echo gives 0. E.g. echoes at 200 and
            // 260 km add 60.
            total += DP.index_to_height(high) - DP.index_to_height(low);
            columns++;
        }
        // No frequency with echoes above minHeight_km gives 0, which is quiet.
        criterion = columns == 0 ? 0 : total / columns;
        return category(criterion);
    }

    static int category(double extent_km) {
        // Limits are exclusive upper bounds: exactly 40 km is moderate, 200 km or more is extreme.
        for (int c = 0; c < limits_km.length; c++)
            if (extent_km < limits_km[c]) return c;
        return EXTREME;
    }
}
