/*
 * Checks ScheduleEditorPanel.checkTyped on a typed duration and rows of {program, offset} with 16
 * as the last argument. It returns null when everything is accepted, otherwise a message that
 * begins with the first bad entry, counted from 1, or with the duration.
 */
package IxreDor.Editors;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ScheduleEditorPanelTest {

  private static Vector<String[]> entries(String[]... rows) {
    Vector<String[]> v = new Vector<String[]>();
    for (String[] row : rows) v.add(row);
    return v;
  }

  @Test
  public void typedScheduleIsCheckedEntryByEntry() {
    // Accepted: "asap" as an offset, program 0, and an offset of 1000 equal to the duration.
    assertNull(ScheduleEditorPanel.checkTyped("1000", entries(new String[] {"1", "0"},
      new String[] {"2", "asap"}, new String[] {"0", "1000"}), 16));
    // An offset of 1001 exceeds the duration of 1000.
    assertTrue(ScheduleEditorPanel.checkTyped("1000", entries(new String[] {"1", "1001"}), 16)
      .startsWith("Entry 1: offset 1001"));
    // Program 17 is refused when 16 is passed, and the message names entry 2, so checking goes
    // past the valid entry 1.
    assertTrue(ScheduleEditorPanel.checkTyped("1000", entries(new String[] {"1", "0"},
      new String[] {"17", "5"}), 16).startsWith("Entry 2: program 17"));
    // "1 s" is refused as a duration even with no entries to check.
    assertTrue(ScheduleEditorPanel.checkTyped("1 s", entries(), 16).startsWith("Duration"));
  }
}
