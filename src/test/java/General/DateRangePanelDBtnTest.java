/*
 * Checks that DateRangePanelDBtn shows the range end as exclusive and keeps an inclusive end that
 * is written back.
 */
package General;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateRangePanelDBtnTest {
  @Test
  public void endIsExclusiveSoAnInclusiveEndWrittenBackIsKept() {
    DateRangePanel range = new DateRangePanel(new TimeScale(2000, 0, 1, 0, 0, 0),
                                              new TimeScale(2000, 0, 1, 12, 30, 0), true, true);
    DateRangePanelDBtn panel = new DateRangePanelDBtn(range);
    TimeScale end = panel.getEnd();
    // The inclusive end 12:30 is shown as the exclusive end 12:31.
    assertEquals(new TimeScale(2000, 0, 1, 12, 31, 0).getTimeInMillis(), end.getTimeInMillis());
    end.add(TimeScale.MILLISECOND, -1);  // as the query dialogs store it
    panel.setEnd(end);
    // 12:31 less 1 ms is 12:30:59.999, and setting it must give 12:31 again, not 12:32.
    assertEquals(new TimeScale(2000, 0, 1, 12, 31, 0).getTimeInMillis(),
                 panel.getEnd().getTimeInMillis());
  }
}
