/*
 * Checks getLevel with 10 as the alert size and 20 as the dangerous size. A queue of 9 is normal,
 * 10 is already alert and 20 is already dangerous, so each bound counts as reached when equalled.
 */
package IxreDor.Display;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProcessingQueuesControlFrameTest {

  @Test
  public void queueLevelRisesAtTheAlertAndTheDangerousSize() {
    assertEquals(ProcessingQueuesControlFrame.LEVEL_NORMAL, ProcessingQueuesControlFrame.getLevel(9, 10, 20));
    assertEquals(ProcessingQueuesControlFrame.LEVEL_ALERT, ProcessingQueuesControlFrame.getLevel(10, 10, 20));
    assertEquals(ProcessingQueuesControlFrame.LEVEL_DANGEROUS, ProcessingQueuesControlFrame.getLevel(20, 10, 20));
  }
}
