package ARTIST;

import CyvaVo.Scalings;

/**
 * Autoscaling confidence level (ACL) of a scaling: two digits, F region then E region, each from 1
 * (scaled close to the prediction) to 5 (not scaled). 55 means nothing could be trusted.
 */
public class SelfConfidenceCriteria {
    /** Relative deviations from the prediction for digits 1, 2 and 3; larger gives 4 */
    static final double[] LIMITS = { 0.1, 0.2, 0.3 };

    public int run(Scalings SC) {
        // Tens digit from value 0 against 34, units digit from 8 against 27; e.g. digits 2 and 5
        // give 25.
        int level = 10 * digit(SC, 0, 34) + digit(SC, 8, 27);
        SC.setConfidenceLevel(level);
        return level;
    }

    /** Digit for the scaled value i against its predicted value p */
    static int digit(Scalings SC, int i, int p) {
        if (!SC.isAvailable(i)) return 5;
        // A missing or non-positive prediction gives 4, which also avoids dividing by zero.
        if (!SC.isAvailable(p) || SC.get(p) <= 0) return 4;
        // E.g. scaled 5.5 against predicted 5.0 gives 0.1, not below 0.1, so digit 2.
        double deviation = Math.abs(SC.get(i) - SC.get(p)) / SC.get(p);
        for (int d = 0; d < LIMITS.length; d++)
            if (deviation < LIMITS[d]) return d + 1;
        return 4;
    }
}
