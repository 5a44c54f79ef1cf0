/*
 * Checks the NASA colour scale through ColorScale_2. Fraction 0 gives violet (128, 0, 255), 0.5
 * gives green and 1 gives red, and 0.25 gives the blend (0, 128, 255). Fractions below 0, above 1,
 * NaN or infinite take the end colours.
 */
package ColorScale;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class NASATest {

  @Test
  public void fractionsRunFromVioletToRed() {
    ColorScale_2 scale = new NASA();
    assertEquals(new Color(128, 0, 255), scale.getColor(0.0));
    assertEquals(Color.green, scale.getColor(0.5));
    assertEquals(Color.red, scale.getColor(1.0));
    // halfway between blue (1/6) and cyan (2/6)
    assertEquals(new Color(0, 128, 255), scale.getColor(0.25));
  }

  @Test
  public void fractionsOutsideTheRangeTakeTheEndColours() {
    ColorScale_2 scale = new NASA();
    assertEquals(scale.getColor(0.0), scale.getColor(-0.5));
    // NaN is expected to fall to the low end, not the high one.
    assertEquals(scale.getColor(0.0), scale.getColor(Double.NaN));
    assertEquals(scale.getColor(1.0), scale.getColor(7.0));
    assertEquals(scale.getColor(1.0), scale.getColor(Double.POSITIVE_INFINITY));
  }
}
