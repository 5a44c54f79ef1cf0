/*
 * Checks that ApplicationProperties saves typed values to an ini file and loads them back. It also
 * checks that StrictProperties text from toString can be parsed into another set. Failed reads
 * fall back to the supplied default.
 */
package General;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ApplicationPropertiesTest {

  @Test
  public void fileWrittenIsReadBack() throws Exception {
    File file = File.createTempFile("props", ".ini");
    file.deleteOnExit();
    ApplicationProperties p = new ApplicationProperties(file.getPath(), "Test 1.0");
    TimeScale t = new TimeScale(2010, 5, 1, 12, 0, 0);
    // The value holds both "=" and ":", and the list below holds a comma, an empty item and a
    // trailing backslash, so each has to survive saving and loading unchanged.
    p.put("Name", "a=b: c");
    p.put("List", new String[] { "x,y", "", "z\\" });
    p.put("Ints", new int[] { 1, -2 });
    p.put("Flags", new boolean[] { true, false });
    p.put("Rate", 0.25);
    p.put("Start", t);
    // "12x" is not an integer, so reading it as an int later yields the default 7.
    p.put("Bad", "12x");
    assertTrue(p.save());

    ApplicationProperties q = new ApplicationProperties(file.getPath(), "Test 1.0");
    assertTrue(q.load());
    assertEquals("a=b: c", q.get("Name", ""));
    assertArrayEquals(new String[] { "x,y", "", "z\\" }, q.get("List", new String[0]));
    assertArrayEquals(new int[] { 1, -2 }, q.get("Ints", new int[0]));
    assertTrue(q.get("Flags", new boolean[0])[0]);
    assertEquals(0.25, q.get("Rate", 0.0), 0.0);
    assertEquals(t.getTimeInMillis(), q.get("Start", new TimeScale(0L)).getTimeInMillis());
    assertEquals(7, q.get("Bad", 7));
    assertEquals(3, q.get("Missing", 3));
    assertFalse(q.isKeyExists("Missing"));
    // Loading a file that does not exist reports false.
    assertFalse(new ApplicationProperties(new File(file.getParent(), "none.ini").getPath(), "").load());
  }

  @Test
  public void nestedSetRoundTrip() {
    StrictProperties inner = new StrictProperties();
    inner.put("k", "v, w");
    inner.put("n", 5);
    StrictProperties outer = new StrictProperties();
    // The whole inner set, written as text, is parsed into the outer set, and the comma in "v, w"
    // must not split the value.
    outer.loadFromGeneric(inner.toString());
    assertEquals("v, w", outer.get("k", ""));
    assertEquals(5, outer.get("n", 0));
  }
}
