package General;

import java.util.Vector;

/**
 * Mean values of angles in degrees (such as azimuths), taken on the circle: the mean of 350 and
 * 10 is 0. Results are from 0 to 360; NaN when there are no angles or they cancel out.
 */
public class AngleDeg {

   /** Mean of a Vector of Number values. */
   public double getMeanValue(Vector values) {
      double[] arr = new double[values.size()];
      for (int i = 0; i < arr.length; i++) {
         // Every element must be a Number, else the cast throws ClassCastException.
         arr[i] = ((Number)values.elementAt(i)).doubleValue();
      }
      return getMeanValue(arr, 0, arr.length);
   }

   public double getMeanValue(double[] values, int start, int length) {
      return getWeighedMeanValue(values, null, start, length);
   }

   /**
    * The angle of the sum of the unit vectors of the angles times their weights (null weights:
    * all 1).
    */
   public double getWeighedMeanValue(double[] values, double[] weights, int start, int length) {
      double s = 0.0, c = 0.0;
      for (int i = start; i < start + length; i++) {
         // Weights are indexed like values, from start on.
         double w = weights == null ? 1.0 : weights[i];
         double a = Math.toRadians(values[i]);
         s += w * Math.sin(a);
         c += w * Math.cos(a);
      }
      // Only an exactly zero sum counts as cancelling out.
      if (length <= 0 || (s == 0.0 && c == 0.0)) {
         return Double.NaN;
      }
      double mean = Math.toDegrees(Math.atan2(s, c));
      // atan2 gives -180..180, so -10 becomes 350.
      return mean < 0.0 ? mean + 360.0 : mean;
   }

}
