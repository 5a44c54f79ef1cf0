/*
 * Tests how LoadRequest's nested RequestLine class parses request lines, reaching it through
 * reflection. Also tests the time that DalveMex_Util reads from a request file name.
 */
package DalveMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import General.TimeScale;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.Test;

public class LoadRequestTest {

  /**
   * The nested class's String constructor is made accessible with setAccessible before it is
   * called.
   */
  private static Object parse(String line) throws Exception {
    Constructor<?> c = Class.forName("DalveMex.LoadRequest$RequestLine").getDeclaredConstructor(String.class);
    c.setAccessible(true);
    return c.newInstance(line);
  }

  /**
   * Reads a declared field of the parsed line, whatever its access.
   */
  private static Object get(Object line, String name) throws Exception {
    Field f = line.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(line);
  }

  @Test
  public void requestLineIsParsed() throws Exception {
    Object line = parse("CA-431, 1998.03.01 00:00:00, 1998.03.01 12:00:22");
    assertEquals(0, get(line, "countErrors"));
    assertEquals("CA-431", get(line, "ursi"));
    // 1998.03.01 must equal TimeScale(1998, 2, 1, ...), because the month argument of TimeScale
    // counts from 0.
    assertEquals(new TimeScale(1998, 2, 1, 0, 0, 0).getTimeInMilliSeconds(),
                 ((TimeScale) get(line, "startTime")).getTimeInMilliSeconds());
    assertEquals(new TimeScale(1998, 2, 1, 12, 0, 22).getTimeInMilliSeconds(),
                 ((TimeScale) get(line, "endTime")).getTimeInMilliSeconds());
  }

  @Test
  public void badLinesCountTheirErrors() throws Exception {
    // Two fields or four, instead of three, each count as one error.
    assertEquals(1, get(parse("CA-431, 1998.03.01 00:00:00"), "countErrors"));
    assertEquals(1, get(parse("CA-431, 1998.03.01 00:00:00, 1998.03.01 12:00:00, X"), "countErrors"));
    Object badDate = parse("CA-431, 1998.13.01 00:00:00, 1998.03.01 12:00:00");
    assertEquals(1, get(badDate, "countErrors"));
    assertNull(get(badDate, "startTime"));
    // Month 13 leaves startTime null, and the message names token 2 and the text that failed.
    assertEquals("[at token 2 - Error in start date - 1998.13.01 00:00:00]", get(badDate, "errorMsg").toString());
    assertEquals("[at token 3 - Error in end date - 1998.03.32 12:00:00]",
                 get(parse("CA-431, 1998.03.01 00:00:00, 1998.03.32 12:00:00"), "errorMsg").toString());
  }

  @Test
  public void requestFileNameGivesItsTime() {
    DalveMex_Util util = new DalveMex_Util(new DalveMex_ControlPar());
    // 199803011230.REQ reads as year, month, day, hour and minute: 1998-03-01 12:30.
    assertEquals(new TimeScale(1998, 2, 1, 12, 30, 0).getTimeInMilliSeconds(),
                 util.reqFileNameToDate("199803011230.REQ").getTimeInMilliSeconds());
    // A name without the .REQ extension, or an eight-digit one with month 13, gives null.
    assertNull(util.reqFileNameToDate("19980301.TXT"));
    assertNull(util.reqFileNameToDate("19981301.REQ"));
  }
}
