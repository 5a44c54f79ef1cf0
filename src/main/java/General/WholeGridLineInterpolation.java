package General;

import java.util.Vector;

/**
 * The points of the integer grid on the segment between two points, without its ends: one point
 * for each whole step along the longer of the two coordinate differences (of the ends rounded to
 * the grid), each rounded to the nearest grid point.
 */
public class WholeGridLineInterpolation {

   private double x1, y1, x2, y2;
   private int steps;

   public WholeGridLineInterpolation(double x1, double y1, double x2, double y2) {
      this.x1 = x1;
      this.y1 = y1;
      this.x2 = x2;
      this.y2 = y2;
      // The step count comes from the ends rounded to the grid: (0,0) to (3,1) gives 3 steps.
      steps = (int)Math.max(Math.abs(Math.round(x2) - Math.round(x1)),
                            Math.abs(Math.round(y2) - Math.round(y1)));
   }

   /**
    * Number of the points between the ends.
    */
   public int getLength() {
      // Zero or one step leaves no point between the ends.
      return Math.max(steps - 1, 0);
   }

   /**
    * The k-th point between the ends, k from 1 to getLength().
    */
   private R2 getPoint(int k) {
      double t = (double)k / steps;
      // Interpolates between the unrounded ends: for (0,0) to (3,1), k = 1 gives (1, 0) and k = 2
      // gives (2, 1).
      return new R2(Math.round(x1 + (x2 - x1) * t), Math.round(y1 + (y2 - y1) * t));
   }

   /**
    * Puts the points between the ends into the array from index start on.
    */
   public void fillLineArray(R2[] array, int start) {
      // The array needs getLength() free places from start on.
      for (int k = 1; k <= getLength(); k++) {
         array[start + k - 1] = getPoint(k);
      }
   }

   /**
    * The polyline through the points with the gaps between neighbours filled with grid points.
    */
   public static R2[] getInterpolated(R2[] points) {
      Vector<R2> curve = new Vector<R2>();
      for (int i = 0; i < points.length; i++) {
         if (i > 0) {
            WholeGridLineInterpolation line = new WholeGridLineInterpolation(points[i - 1].getX(),
                  points[i - 1].getY(), points[i].getX(), points[i].getY());
            R2[] between = new R2[line.getLength()];
            line.fillLineArray(between, 0);
            for (R2 p : between) {
               curve.add(p);
            }
         }
         // Each input point is copied once, after the points that lead to it; an empty input gives
         // an empty array.
         curve.add(new R2(points[i]));
      }
      return curve.toArray(new R2[curve.size()]);
   }

}
