/*
 * Checks OperationOrderedDPs lookups on three chains that share leading steps. Every query takes a
 * DP index (10, 20, 30), never an array position.
 */
package IxreDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OperationOrderedDPsTest {

  @Test
  public void branchesAreFoundByDPIndexNotByPosition() {
    // chains: raw | raw,A | raw,A,opt,B   (step 9 is optional), DP indexes 10, 20, 30
    OperationOrderedDPs dps = new OperationOrderedDPs(new int[] { 10, 20, 30 },
        new String[] { "raw", "A", "AB" }, new String[] { "R", "A", "AB" },
        new int[][] { { 0 }, { 0, 1 }, { 0, 1, 9, 2 } }, new int[] { 9 }, new boolean[] { false });
    // The chain of 20 (raw,A) is extended by the chain of 30, so only 30 ends its branch, and 10's
    // branch also leads to 30.
    assertFalse(dps.isGreatestInBranch(20));
    assertTrue(dps.isGreatestInBranch(30));
    assertEquals(30, dps.getDPIndexOfGreatest(10));
    assertEquals("A", dps.getNameByDPIndex(20));
    assertEquals(20, dps.getDPIndex(30, 1));
    assertEquals(1, dps.getPositionOfOptionalStep(30, 0));
    // The chain of 20 has two steps, neither of them the optional step 9.
    assertEquals(2, dps.getNumberOfNotOptionalSteps(20));
  }
}
