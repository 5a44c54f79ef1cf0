/*
 * Checks that smoothing a straight series of even length, shorter than the filter, leaves it
 * unchanged.
 */
package General;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SmoothingFilterConstTest {

  @Test
  public void evenSeriesShorterThanTheFilterIsSmoothedSymmetrically() {
    double[] smoothed = new SmoothingFilterConst().smooth(new double[] {1, 2, 3, 4});
    assertArrayEquals(new double[] {1, 2, 3, 4}, smoothed, 1e-12);
  }
}
