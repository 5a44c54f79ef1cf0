/*
 * Tests TrackerBands in two ways. Three bands are turned into bytes and rebuilt, checking start
 * and step frequencies, signed select-band commands and the step count. Bands whose start
 * frequencies fall must be rejected with an IllegalArgumentException.
 */
package BRIRIRIX.Data.Program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrackerBandsTest {

  /** Program band fields to bytes and back; a negative select-band command keeps its value. */
  @Test
  public void bandsSurviveBytes() throws Exception {
    TrackerBands bands = new TrackerBands(new TrackerBand[] {
        new TrackerBand(100, 0, (byte) -8),
        new TrackerBand(500, 5, (byte) -7),
        new TrackerBand(1200, 10, (byte) 6) });

    TrackerBands read = new TrackerBands(bands.getBytes());

    assertEquals(3, read.getNumberOfBands());
    assertEquals(500, read.getBand(1).getStartFreq_kHz());
    assertEquals(10, read.getBand(2).getStepFreq_kHz());
    // -8 must come back signed, not as the unsigned 248.
    assertEquals((byte) -8, read.getBand(0).getSelBandCmd());
    assertEquals((byte) 6, read.getBand(2).getSelBandCmd());
    // The step count is compared with the original's rather than with a fixed number.
    assertEquals(bands.getQtyOfSteps(), read.getQtyOfSteps());
  }

  /** Start frequencies must rise from band to band. */
  @Test
  public void bandsOutOfOrderAreRejected() {
    try {
      new TrackerBands(new TrackerBand[] {
          new TrackerBand(500, 5, (byte) 1), new TrackerBand(100, 5, (byte) 2) });
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage().contains("not in increased order"));
      // Returning here passes the test; reaching the throw below means the constructor accepted
      // the out-of-order bands.
      return;
    }
    throw new AssertionError("bands out of order accepted");
  }
}
