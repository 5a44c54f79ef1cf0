package IxreDor.Data.Program;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.SetConst;

import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Program.RestFreq.RestFreqInterval;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProgramFieldsTest {

    @BeforeClass
    public static void setUp() {
        // Const and the forge must be set before any field checks against Const's frequency range.
        SetConst.set();
        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    }

    /** Only the listed codes and the frequency range of Const are accepted. */
    @Test
    public void valuesOutOfRangeOrCodesAreRefused() {
        F_AutoGainControl agc = new F_AutoGainControl();
        // Null from check means accepted; anything else is the refusal.
        assertNull(agc.check(FD_AutoGainControl.USE_EXISTING));
        // trial pulses have a code constant, but are not among the codes of the field
        assertNotNull(agc.check(FD_AutoGainControl.USE_TRIAL_PULSES));
        F_NumberOfIntegReps reps = new F_NumberOfIntegReps();
        // 4 repetitions are accepted, 3 are refused.
        assertNull(reps.check(4));
        assertNotNull(reps.check(3));
        F_LowerFreqLimit lower = new F_LowerFreqLimit();
        // The maximum frequency itself is accepted, one above it is not: the upper bound is
        // inclusive.
        assertNull(lower.check(Const.getMaxFreq()));
        assertNotNull(lower.check(Const.getMaxFreq() + 1));
    }

    /** A restricted interval must not start above its end. */
    @Test(expected = IllegalDataFieldException.class)
    public void restrictedIntervalStartingAboveItsEndIsRefused() throws Exception {
        // Start 20 above the minimum and end 10 above it, so the start lies above the end.
        new RestFreqInterval(Const.getMinFreq() + 20, Const.getMinFreq() + 10);
    }

    /** Optional steps switched off drop out of the chain, a repeated one appears twice. */
    @Test
    public void operatorsFollowTheOptionalSwitches() throws Exception {
        // Five optional switches, with only the first one on.
        boolean[] rfimOnly = {true, false, false, false, false};
        AllDataProcessing dp = new AllDataProcessing(1, 4, rfimOnly);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5}, dp.getOperatorIdents());
        // Without the no-op, ident 0 drops out and ident 1, repeated, appears twice.
        dp.setOptionalStepRepeats(1, 2);
        assertArrayEquals(new int[] {1, 1, 2, 3, 4, 5}, dp.getOperatorIdentsWithoutNoOp());
        try {
            // Data processing index 9 is outside the accepted range and must throw.
            new AllDataProcessing(1, 9, rfimOnly);
            fail("data processing index 9 accepted");
        } catch (IllegalDataFieldException e) {
            // refused as expected
        }
    }
}
