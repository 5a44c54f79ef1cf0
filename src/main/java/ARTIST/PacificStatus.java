package ARTIST;

/**
 * Outcome of the PACIFIC O/X trace classification: which quality criteria failed and the
 * resulting confidence score (100 when none failed).
 */
public class PacificStatus {
    public static final int NO_F2_UPSLOPE = 0;
    public static final int NO_CUSP_FIT = 1;
    public static final int OX_UNDECIDED = 2;
    public static final int NO_BASELINE = 3;
    public static final int SPREAD_F = 4;
    public static final int NO_X_CONFIRMATION = 5;
    /**
     * CODES and PENALTIES are indexed by the criterion constants above. The failed array takes its
     * length from CODES.
     */
    static final String[] CODES = { "U", "C", "P", "B", "S", "X" };
    static final int[] PENALTIES = { 50, 25, 20, 15, 15, 10 };

    public int confidenceScore;
    public int spreadLevel;
    boolean[] failed = new boolean[CODES.length];

    public PacificStatus() {
        init();
    }

    public void init() {
        for (int i = 0; i < failed.length; i++) failed[i] = false;
        confidenceScore = 100;
    }

    /** Marks a criterion failed (once) and lowers the score by its penalty, not below 0 */
    public void fail(int criterion) {
        // A repeated failure of the same criterion costs nothing.
        if (failed[criterion]) return;
        failed[criterion] = true;
        // For example, failing U, C and P gives 100-50-25-20 = 5. Adding B then gives 0, not -10.
        confidenceScore = Math.max(0, confidenceScore - PENALTIES[criterion]);
    }

    /** Codes of the failed criteria, e.g. "UC"; empty when all passed */
    public String getFailedCriteriaText() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < failed.length; i++) if (failed[i]) s.append(CODES[i]);
        return s.toString();
    }
}
