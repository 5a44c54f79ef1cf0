/*
 * Checks the slope of a point series from a fitted line, the angle between two series and the
 * distance from a point to a line. It also checks that gaps in a polyline are filled with grid
 * points.
 */
package General;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SetR2StraightLineTest {

   @Test
   public void slopeAndBendOfSeriesThroughFittedLines() {
      R2[] diagonal = {new R2(0, 0), new R2(1, 1), new R2(2, 2), new R2(3, 3)};
      assertEquals(Math.PI / 4, R2.getSeriesSlope(diagonal), 1e-9);
      R2[] vertical = {new R2(5, 0), new R2(5, 1), new R2(5, 2)};
      // A vertical series has no finite dy/dx, yet its slope angle must come out as π/2.
      assertEquals(Math.PI / 2, R2.getSeriesSlope(vertical), 1e-9);
      R2[] corner = {new R2(0, 0), new R2(1, 0), new R2(2, 0), new R2(2, 1), new R2(2, 2)};
      // Points 0 to 2 lie along y = 0 and points 2 to 4 along x = 2, sharing (2,0), so the fitted
      // lines meet at a right angle.
      assertEquals(Math.PI / 2, R2.getAngleBetweenSeries(corner, 0, 3, 2, 3), 1e-9);
      // The distance is to the whole line y = 0, so (7,-1), past the end (4,0), is 1 away, not
      // √10.
      assertEquals(1.0, new SetR2StraightLine(new R2(0, 0), new R2(4, 0)).distance(new R2(7, -1)), 1e-12);
   }

   @Test
   public void gapsAreFilledWithGridPoints() {
      // From (0,0) to (4,2), y rises half a unit per step; 0.5 and 1.5 round up, giving (1,1),
      // (2,1) and (3,2). (4,2) and (4,3) are neighbours, so nothing is added between them.
      R2[] curve = WholeGridLineInterpolation.getInterpolated(new R2[] {new R2(0, 0), new R2(4, 2), new R2(4, 3)});
      double[][] expected = {{0, 0}, {1, 1}, {2, 1}, {3, 2}, {4, 2}, {4, 3}};
      assertEquals(expected.length, curve.length);
      for (int i = 0; i < expected.length; i++) {
         assertEquals(expected[i][0], curve[i].getX(), 0.0);
         assertEquals(expected[i][1], curve[i].getY(), 0.0);
      }
   }

}
