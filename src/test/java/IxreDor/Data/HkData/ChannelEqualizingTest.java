/*
 * Tests channel equalizing in two parts. Corrections are computed from each antenna's amplitude
 * and phase against a reference antenna, then applied to complex samples, and they must make every
 * other antenna equal to the reference. CEQ data held in a CondCEQData must come back through
 * getBytes and extract.
 */
package IxreDor.Data.HkData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ChannelEqualizingTest {

    /** Corrections bring each antenna to the reference one; applying them does so. */
    @Test
    public void correctionsEqualizeTheAntennas() {
        // {amplitude, phase deg}: reference antenna 0; antenna 2 crosses the +-180 deg seam
        double[][] ampPh = {{4., 10.}, {2., 40.}, {8., -170.}};
        // Worked values: for antenna 1 the amplitude factor is 4/2 = 2 and the phase is 10 - 40 =
        // -30. For antenna 2 they are 4/8 = 0.5 and 10 - (-170) = 180, which is still inside the
        // range without wrapping.
        double[][] corr = ChannelEqualizingCalc.calcCorrections(ampPh, 0);
        assertEquals(2., corr[0][1], 1e-12);
        assertEquals(0.5, corr[0][2], 1e-12);
        assertEquals(-30., corr[1][1], 1e-12);
        assertEquals(180., corr[1][2], 1e-12);

        // Each antenna's amplitude and phase are turned into Re and Im, so the corrections can be
        // applied as complex samples.
        double[][] reIm = new double[3][2];
        for (int a = 0; a < 3; a++) {
            reIm[a][0] = ampPh[a][0] * Math.cos(Math.toRadians(ampPh[a][1]));
            reIm[a][1] = ampPh[a][0] * Math.sin(Math.toRadians(ampPh[a][1]));
        }
        ChannelEqualizingApply.apply(reIm, 1, new CEQData.Entry(3000000L, corr[0], corr[1]));
        // Antennas 1 and 2 must equal antenna 0 after the corrections, within rounding.
        for (int a = 1; a < 3; a++) {
            assertEquals(reIm[0][0], reIm[a][0], 1e-9);
            assertEquals(reIm[0][1], reIm[a][1], 1e-9);
        }
    }

    /** CEQ data survive their bytes; switched off, only the status byte is written. */
    @Test
    public void ceqDataReadFromBytes() throws Exception {
        CondCEQData cond = new CondCEQData();
        cond.getCEQData().put(new CEQData(2, 1));
        cond.getCEQData().addEntry(new CEQData.Entry(2500000L, new double[] {0.5, 1.}, new double[] {-90., 0.}));
        // The length is taken before setStatus(true), so the entry just added does not count
        // towards it yet.
        assertEquals(1, cond.getRoundUpBytesLength());
        // Once the status is on, the CEQ data become part of the bytes that the reading side
        // extracts.
        cond.setStatus(true);

        CondCEQData read = new CondCEQData();
        assertNull(read.extract(cond.getBytes()));
        CEQData ceq = read.getCEQData();
        assertEquals(1, ceq.getRefAntIndex());
        assertEquals(2500000L, ceq.getEntry(0).getFrequency_Hz());
        assertEquals(-90., ceq.getEntry(0).getPhaseCorr(0), 1e-6);
    }
}
