/*
 * Checks TimeScale calendar arithmetic, period boundaries and whole-unit counts since 1970. It
 * also checks round trips through its string forms and the rejection of impossible dates.
 */
package General;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class TimeScaleTest {

  @Test
  public void arithmeticAndPeriods() {
    TimeScale t = new TimeScale(2004, Calendar.FEBRUARY, 28, 23, 30, 0);
    // 2004 is a leap year, so one day after 28 February is 29 February.
    t.add(Calendar.DAY_OF_MONTH, 1);
    assertEquals("2004.02.29 23:30:00.000", t.toString());
    assertEquals("2004.02.29 23:59:59.999", t.endOfMonth().toString());
    assertEquals("2004.01.01 00:00:00.000", t.startOfYear().toString());
    assertEquals("2004.02.29 23:30:00.000", t.toString());  // periods give new objects
    // From 23:30 to 23:59:59.999 is 29.99998 minutes: diffIn gives about 30, while diffWholeIn
    // drops the fraction to 29.
    assertEquals(30.0, t.endOfDay().diffIn(Calendar.MINUTE, t), 0.001);
    assertEquals(29L, t.endOfDay().diffWholeIn(Calendar.MINUTE, t));
    // This counts months since January 1970: 34 years of 12 months, plus February at index 1.
    assertEquals((2004 - 1970) * 12L + 1, t.getWholeTimeIn(Calendar.MONTH));
    assertEquals(t.getWholeTimeIn(Calendar.HOUR_OF_DAY) + 1, t.getNextWholeTimeIn(Calendar.HOUR_OF_DAY));
    // At an exact day start, the next whole date is that same date, not the following one.
    assertEquals(t.getWholeTimeIn(Calendar.DATE), t.startOfDay().getNextWholeTimeIn(Calendar.DATE));
    // t lies on a whole minute, so a time built from its minutes matches it to the millisecond.
    assertEquals(t.getTimeInMillis(), new TimeScale(t.getTimeInMinutes()).getTimeInMillis());
    assertTrue(t.before(t.endOfDay()) && t.equiv(new TimeScale(t.getTimeInMilliSeconds())));
  }

  @Test
  public void stringFormsReadBack() throws Exception {
    TimeScale t = new TimeScale(1999, Calendar.DECEMBER, 31, 7, 5, 9);
    t.set(Calendar.MILLISECOND, 250);
    t.complete();
    assertEquals(t.getTimeInMillis(), new TimeScale(t.toString()).getTimeInMillis());
    assertEquals(t.startOfDay().getTimeInMillis(), new TimeScale(t.toShortDateUT()).getTimeInMillis());
    // toShortUT keeps only hours and minutes, so 07:05 remains of 07:05:09.250; toHumanUT and the
    // yyyyMMddHHmmss string drop only the 250 ms.
    assertEquals(t.startOfDay().getTimeInMillis() + 7 * 3600000L + 5 * 60000L,
                 new TimeScale(t.toShortUT()).getTimeInMillis());
    assertEquals(t.getTimeInMillis() - 250, new TimeScale(t.toHumanUT()).getTimeInMillis());
    assertEquals(t.getTimeInMillis(),
                 TimeScale.getTimestampFromString(t.toTimestamp(), "yyyy-MM-dd HH:mm:ss.SSS").getTimeInMillis());
    assertEquals(t.getTimeInMillis() - 250, new TimeScale(t.getTimeString(), "yyyyMMddHHmmss").getTimeInMillis());
    int[] f = TimeScale.decode(t.toString() + ": a log line");
    // decode gives the month counted from 0, so 1 is added. The -1 leaves the day of year unused,
    // and f[6] adds back the milliseconds.
    assertEquals(t.getTimeInMillis(), TimeScale.createFromFields(f[0], f[1] + 1, f[2], -1, f[3], f[4], f[5])
                                        .getTimeInMillis() + f[6]);
    assertEquals(12, TimeScale.monthToNumber(TimeScale.shortNameOfMonth(12)));
  }

  @Test(expected = IllegalDateTimeStringException.class)
  public void decodeRejectsAnImpossibleDate() throws Exception {
    TimeScale.decode("2005.02.30 10:00:00.000: text");
  }

  @Test
  public void fieldsThatFormNoDateGiveNull() {
    // 2005 is not a leap year, so 29 February and day 366 are both impossible. For 2004, day 366
    // is 31 December, and time fields of -1 give midnight.
    assertNull(TimeScale.createFromFields(2005, 2, 29, -1, -1, -1, -1));
    assertNull(TimeScale.createFromFields(2005, -1, -1, 366, 0, 0, 0));
    assertEquals("2004.12.31 00:00:00.000", TimeScale.createFromFields(2004, -1, -1, 366, -1, -1, -1).toString());
  }
}
