package General;

/**
 * Statistics of angles in radians, taken on the circle: an angle and the same angle plus a whole
 * turn are one value, so the mean of 350 and 10 degrees is 0, not 180.
 */
public class Angle {

   /**
    * The angle of the sum of the unit vectors of the angles, from -PI to PI; NaN for no angles or
    * when they cancel out.
    */
   public static double meanValue(double[] angles) {
      return meanValue(angles, 0, angles.length);
   }

   public static double meanValue(double[] angles, int start, int length) {
      double s = 0.0, c = 0.0;
      for (int i = start; i < start + length; i++) {
         s += Math.sin(angles[i]);
         c += Math.cos(angles[i]);
      }
      // Tested after the loop, which does not run for length <= 0. Only an exactly zero sum counts
      // as cancelling out.
      if (length <= 0 || (s == 0.0 && c == 0.0)) {
         return Double.NaN;
      }
      return Math.atan2(s, c);
   }

   /**
    * The difference a - b brought into -PI..PI.
    */
   public static double difference(double a, double b) {
      return ExtMath.rangeAngleSigned(a - b);
   }

   /**
    * Root mean square of the differences (on the circle) of the angles from the mean value.
    */
   public static double deviation(double[] angles, double mean) {
      return deviation(angles, 0, angles.length, mean);
   }

   /**
    * Root mean square deviation (on the circle) of length angles from start from their mean.
    */
   public static double deviation(double[] angles, int start, int length) {
      // A NaN mean makes every difference NaN, so the deviation is NaN too.
      return deviation(angles, start, length, meanValue(angles, start, length));
   }

   private static double deviation(double[] angles, int start, int length, double mean) {
      if (length <= 0) {
         return Double.NaN;
      }
      double sum = 0.0;
      for (int i = start; i < start + length; i++) {
         // Taken on the circle, so 350 against 10 degrees counts as 20 degrees apart.
         double d = difference(angles[i], mean);
         sum += d * d;
      }
      // Divided by length, not length - 1.
      return Math.sqrt(sum / length);
   }

}
