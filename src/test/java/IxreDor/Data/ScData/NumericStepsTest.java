package IxreDor.Data.ScData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumericStepsTest {

    /** A short, sharp spike is replaced by the line between its neighbours; a wide echo stays. */
    @Test
    public void deSpikerRemovesOnlyShortSharpSpikes() {
        // 16 complex samples of floor 1: a 1-sample spike at 4 and a 4-sample echo at 8..11
        double[] reIm = {1,0, 1,0, 1,0, 3,0, 100,0, 5,0, 1,0, 1,0, 50,0, 60,0, 60,0, 50,0, 1,0, 1,0, 1,0, 1,0};
        // Returns the number of spikes replaced; the last argument, 2, is the widest spike in
        // samples.
        assertEquals(1, DeSpiker.despike(reIm, 16, 20., 10., 2));
        // Index 8 is the real part of sample 4.
        assertEquals(4., reIm[8], 1e-12);   // halfway between 3 and 5
        // Index 16 is the real part of sample 8, the start of the echo.
        assertEquals(50., reIm[16], 1e-12); // the echo is longer than 2 samples
        // with a 30 dB drop asked for, the neighbour 9 (19 dB) makes the spike's edge too soft
        double[] soft = {1,0, 1,0, 1,0, 9,0, 100,0, 1,0, 1,0, 1,0};
        assertEquals(0, DeSpiker.despike(soft, 8, 20., 30., 2));
        assertEquals(100., soft[8], 1e-12);
    }

    /** Raised cosine, zero at both ends, 1 in the middle; applied to Re and Im alike. */
    @Test
    public void hanningWindowWeights() {
        // Five points with weights 0, 0.5, 1, 0.5, 0.
        HanningWindow w = new HanningWindow(5);
        assertEquals(0., w.getWinValue(0), 1e-12);
        assertEquals(0.5, w.getWinValue(1), 1e-12);
        assertEquals(1., w.getWinValue(2), 1e-12);
        assertEquals(0., w.getWinValue(4), 1e-12);
        double[] data = {2, 4, 2, 4, 2, 4, 2, 4, 2, 4};
        w.applyComplex(data);
        // Each (2, 4) pair is scaled by its point's weight: 0.5 gives (1, 2), and 1 leaves (2, 4).
        assertArrayEquals(new double[] {0, 0, 1, 2, 2, 4, 1, 2, 0, 0}, data, 1e-12);
        // A single-point window weighs 1, not 0.
        assertEquals(1., new HanningWindow(1).getWinValue(0), 1e-12);
    }

    /** Each antenna gives the mean of its complex samples over the heights. */
    @Test
    public void averageOverHeights() {
        double[][] reIm = {{1, 2, 3, 4, 5, 6}, {0, -3, 0, 3, 0, 6}};
        // Three heights per antenna: antenna 0 has Re 1, 3, 5 (mean 3) and Im 2, 4, 6 (mean 4);
        // antenna 1 has Im -3, 3, 6 (mean 2).
        double[][] means = AvgOverHeights.average(reIm, 3);
        assertArrayEquals(new double[] {3, 4}, means[0], 1e-12);
        assertArrayEquals(new double[] {0, 2}, means[1], 1e-12);
    }
}
