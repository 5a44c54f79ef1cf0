/*
 * Checks that GenGlobalProcessingParameters reads an antenna status list saved with fewer entries
 * than the current antennas.
 */
package IxreDor.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.ControlParSetUp;

import General.ApplicationProperties;

import java.io.File;

import org.junit.Test;

public class GenGlobalProcessingParametersTest extends ControlParSetUp {

  @Test
  public void shorterStoredAntennaStatusesAreRead() throws Exception {
    File file = File.createTempFile("params", ".ini");
    file.deleteOnExit();
    ApplicationProperties props = new ApplicationProperties(file.getPath(), "Test");
    // saved when the station had two antennas, the first one damaged
    props.put("AntennasGoStatus", "false,true");
    GenGlobalProcessingParameters params = new GenGlobalProcessingParameters();
    params.get(props);
    // The single false entry, in first place, is reported as antenna "1", so the damaged list
    // numbers antennas from one.
    assertTrue(params.isAntennasDamaged());
    assertEquals("1", params.getAntennasDamagedStrList());
  }
}
