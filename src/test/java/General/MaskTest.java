/*
 * Tests mask matching: filters that need the whole string consumed, date masks checked against a
 * period start, array masks that stop once a part fails, and a date-only mask whose match covers a
 * whole day.
 */
package General;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class MaskTest {

  @Test
  public void wholeStringMatching() {
    // The string is accepted only when both masks together consume it all: "ab12x" fails on the
    // trailing x, and "ab" fails because this digits mask, built with true, needs at least one
    // digit.
    MaskStringFilter f = new MaskStringFilter(new Mask[] {
        MaskBuilder.exactSymbolsMask("ab"), MaskBuilder.anyNumberOfDigitsMask(true) });
    assertTrue(f.accept("ab123"));
    assertFalse(f.accept("ab12x"));
    assertFalse(f.accept("ab"));
    Mask m = MaskBuilder.exactSymbolsMask("ab");
    // firstMatch returns the end position 2 on "abc". nextMatch finds no other match, so it
    // returns -1 and clears the matched string.
    assertEquals(2, m.firstMatch("abc"));
    assertEquals("ab", m.lastMatchedString());
    assertEquals(-1, m.nextMatch("abc"));
    assertEquals(null, m.lastMatchedString());
  }

  @Test
  public void dateMaskFilterChecksThePeriod() {
    TimeScale start = new TimeScale(2005, Calendar.MARCH, 1, 0, 0, 0);
    // Accepts the start instant itself and later times. It rejects one second before the start,
    // the nonexistent 30 February and an extension outside the bracket list.
    DateMaskStringFilter f = new DateMaskStringFilter(
        MaskBuilder.dateByMask("yyyyMMddHHmmss.[REQ,req]"), start);
    assertTrue(f.accept("20050301000000.REQ"));
    assertTrue(f.accept("20050415103000.req"));
    assertFalse(f.accept("20050228235959.REQ"));
    assertFalse(f.accept("20050230000000.REQ"));
    assertFalse(f.accept("20050415103000.txt"));
  }

  @Test
  public void exhaustedArrayMasksGiveNoFurtherMatch() {
    // On "ac" the first part matches "a" but "b" fails, so both masks give -1, and nextMatch stays
    // -1 after the failed first try.
    Mask[] ab = { MaskBuilder.exactSymbolsMask("a"), MaskBuilder.exactSymbolsMask("b") };
    Mask exact = MaskBuilder.exactArrayOfMasksMask(ab);
    assertEquals(-1, exact.firstMatch("ac"));
    assertEquals(-1, exact.nextMatch("ac"));
    Mask startWith = MaskBuilder.startWithArrayOfMasksMask(new Mask[] {
        MaskBuilder.exactSymbolsMask("a"), MaskBuilder.exactSymbolsMask("b") });
    assertEquals(-1, startWith.firstMatch("ac"));
    assertEquals(-1, startWith.nextMatch("ac"));
  }

  @Test
  public void dateOnlyMatchSpansTheWholeDay() {
    // The anonymous subclass supplies the date fields directly instead of parsing them from the
    // match.
    DateMask day = new DateOnlyMask(MaskBuilder.exactSymbolsMask("20050415")) {
      protected int extractYear() { return 2005; }
      protected int extractMonth() { return 4; }
      protected int extractDayOfMonth() { return 15; }
      protected int extractDayOfYear() { return -1; }
    };
    // 8 is the end of the matched string; a one-hour window inside that day falls within the
    // match.
    assertEquals(8, day.firstMatch("20050415"));
    assertTrue(day.isInInterval(new TimeScale(2005, Calendar.APRIL, 15, 10, 0, 0),
                                new TimeScale(2005, Calendar.APRIL, 15, 11, 0, 0)));
  }
}
