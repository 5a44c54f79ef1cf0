/*
 * Checks that CommOptions written under a key prefix into an ini file are read back equal to the
 * originals.
 */
package IxreDor.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import General.ApplicationProperties;

import java.io.File;

import org.junit.Test;

public class CommOptionsTest {

  @Test
  public void optionsSavedAreReadBack() throws Exception {
    File file = File.createTempFile("comm", ".ini");
    file.deleteOnExit();
    CommOptions saved = new CommOptions("Test_");
    saved.setBasicParserEnable(true);
    saved.setQueueSize(42);
    saved.setSendPeriodicMessageEnable(false);
    saved.setSendPeriodicMessageInterval(90);
    saved.setUnattendedModeEnabled(true);
    ApplicationProperties out = new ApplicationProperties(file.getPath(), "Test");
    saved.put(out);
    assertTrue(out.save());

    ApplicationProperties in = new ApplicationProperties(file.getPath(), "Test");
    assertTrue(in.load());
    CommOptions read = new CommOptions("Test_");
    // Fresh defaults differ from the saved options, so the later equality shows the values came
    // from the file.
    assertFalse(read.equals(saved));
    // get fills the options from the loaded properties under the same "Test_" prefix.
    read.get(in);
    assertEquals(saved, read);
    assertEquals(42, read.getQueueSize());
    assertTrue(read.getUnattendedModeEnabled());
  }
}
