package ARTIST;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PACIFIC_OX_ContentTest {
  /**
   * Only these fields differ between cusps; fit 50 and the hyperbola shape are the same for both.
   */
  private static void setCusp(CuspFitter c, double xc, int startX, double strong, double weak, int hits, int blanks) {
    c.bestHyperbola = new Hyperbola(xc, 100, 20);
    c.bestFit = 50;
    c.startXForFitting = startX;
    c.strongSupportY = strong;
    c.weakSupportY = weak;
    c.bestHitCounter = hits;
    c.bestBlankCounter = blanks;
  }

  /**
   * The O cusp keeps its echoes far higher up and has the better hit/miss ratio, so the O
   * hyperbola is chosen (0).
   */
  @Test
  public void betterSupportedOrdinaryCuspWins() {
    PACIFIC_OX_Content pox = new PACIFIC_OX_Content();
    pox.halfGyroFreq_pixels = 5;
    // Both cusps have the same strong support 40. O has weak support 80 against 45, and 1 blank
    // against 10 for the same 10 hits.
    setCusp(pox.F2oCuspFitter, 50, 30, 40, 80, 10, 1);
    setCusp(pox.F2xCuspFitter, 55, 35, 40, 45, 10, 10);
    assertEquals(0, pox.whichHyperbolaBetter());
    assertEquals(4, pox.oscore);
  }
}
