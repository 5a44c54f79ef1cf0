/*
 * Checks SSTManualEditorPanel.parseCampaign, which turns a schedule number and start and end texts
 * into {schedule, start ms, end ms}, with 8 as the last argument. Bad input is refused with
 * IllegalArgumentException.
 */
package IxreDor.Editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SSTManualEditorPanelTest {

  /**
   * Fails the test unless parseCampaign throws IllegalArgumentException for these texts.
   */
  private static void assertRefused(String schedule, String start, String end) {
    try {
      SSTManualEditorPanel.parseCampaign(schedule, start, end, 8);
      fail("accepted " + schedule + " " + start + " " + end);
    }
    catch (IllegalArgumentException e) {
      // refused
    }
  }

  @Test
  public void campaignMustEndAfterItsStartWithAnExistingSchedule() {
    long[] c = SSTManualEditorPanel.parseCampaign("3", "2024.01.01 00:00:00", "2024.01.01 01:00:00", 8);
    assertEquals(3, c[0]);
    // The one-hour campaign spans 3600000 ms between elements 1 and 2.
    assertEquals(3600000L, c[2] - c[1]);
    // Refused in turn: an end equal to its start, schedule 9 when 8 is passed, and a start written
    // with dashes and no time.
    assertRefused("3", "2024.01.01 01:00:00", "2024.01.01 01:00:00");
    assertRefused("9", "2024.01.01 00:00:00", "2024.01.01 01:00:00");
    assertRefused("3", "2024-01-01", "2024.01.01 01:00:00");
  }
}
