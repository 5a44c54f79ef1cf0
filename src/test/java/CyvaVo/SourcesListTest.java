/*
 * Checks that SourcesList sorts ionogram entries by time, reports their names and times, finds
 * them by formatted time in its IonoList and empties on close.
 */
package CyvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import General.SearchResult;
import General.TimeScale;

import org.junit.Test;

public class SourcesListTest {

  /**
   * Each entry takes its time from the passport when addIonogram is called, so the time is set
   * first.
   */
  private static void add(SourcesList sl, int minute) {
    sl.SC.DP.ts = new TimeScale(2021, 1, 2, 3, minute, 0);
    sl.addIonogram("f" + minute, 0, -1, "RSF", -1, false);
  }

  @Test
  public void recordsAreSortedByTimeAndFound() {
    SourcesList sl = new SourcesList("test");
    add(sl, 30);
    add(sl, 0);
    add(sl, 15);
    sl.sort();
    assertEquals(3, sl.totalRecords());
    assertEquals("f0", sl.getIonogramFileName(0));
    assertEquals("f30", sl.getIonogramFileName(2));
    assertEquals(15.0, sl.getTimeInMinutesForRecord(2) - sl.getTimeInMinutesForRecord(1), 1e-9);

    SearchResult r = sl.getList().search(new TimeScale(2021, 1, 2, 3, 15, 0).toFormatUT(IonoList.TIME_PATTERN));
    assertTrue(r.exists);
    assertEquals(1, r.index);
    // 03:20 is absent, and index 2 is where it would go, between 03:15 and 03:30.
    r = sl.getList().search(new TimeScale(2021, 1, 2, 3, 20, 0).toFormatUT(IonoList.TIME_PATTERN));
    assertFalse(r.exists);
    assertEquals(2, r.index);

    assertFalse(sl.isAnyScaling());
    sl.close();
    assertEquals(0, sl.totalRecords());
  }
}
