/*
 * Checks divisors, GCD, LCM, prime factorization and angle wrapping, and that a point is at zero
 * distance from itself.
 */
package General;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExtMathTest {
  @Test
  public void divisorsAndFactors() {
    assertArrayEquals(new int[] {1, 2, 3, 4, 6, 12}, ExtMath.getAllDivisors(12));
    assertEquals(6, ExtMath.getGCD(12, 18));
    // 92682 × 46337 = 4294605834 exceeds Integer.MAX_VALUE, so the LCM has to come back as a long;
    // the expected plain product means the two share no factor.
    assertEquals(2L * 46341 * 46337, ExtMath.getLCM(2 * 46341, 46337));
    // 360 = 2^3 * 3^2 * 5, so each row holds a prime and its exponent, with primes ascending.
    int[][] f = ExtMath.getPrimeFactorization(360);
    assertArrayEquals(new int[] {2, 3}, f[0]);
    assertArrayEquals(new int[] {3, 2}, f[1]);
    assertArrayEquals(new int[] {5, 1}, f[2]);
  }

  @Test
  public void anglesWrapIntoRange() {
    // rangeAngle_degrees maps into [0, 360), so -90 becomes 270 and -360 becomes 0.
    assertEquals(270, ExtMath.rangeAngle_degrees(-90), 1e-12);
    assertEquals(0, ExtMath.rangeAngle_degrees(-360), 1e-12);
    assertEquals(-90, ExtMath.rangeAngleSigned_degrees(270), 1e-12);
    assertEquals(-Math.PI / 2, ExtMath.rangeAngleSigned(3 * Math.PI / 2), 1e-12);
  }

  @Test
  public void distanceOfAPointToItselfIsZero() {
    assertEquals(0, ExtMath.onEarthDistance_deg(-12, 10, -12, 10), 0);
  }
}
