package General;

/**
 * A straight line in the plane: the set of points (x, y) with a*x + b*y + c = 0, where (a, b) is a
 * unit normal vector.
 */
public class SetR2StraightLine {

   private double a, b, c;

   /**
    * The line through two points; they must differ.
    */
   public SetR2StraightLine(R2 p1, R2 p2) {
      double dx = p2.getX() - p1.getX();
      double dy = p2.getY() - p1.getY();
      double len = Math.sqrt(dx * dx + dy * dy);
      if (len == 0.0) {
         throw new IllegalArgumentException("SetR2StraightLine: equal points");
      }
      // The normal is the direction turned by 90 degrees; e.g. (0,0) to (3,4) gives a=-0.8, b=0.6,
      // c=0.
      setNormal(-dy / len, dx / len, p1.getX(), p1.getY());
   }

   /**
    * The line through the point (x0, y0) with the unit normal (a, b).
    */
   private SetR2StraightLine(double a, double b, double x0, double y0) {
      setNormal(a, b, x0, y0);
   }

   private void setNormal(double a, double b, double x0, double y0) {
      this.a = a;
      this.b = b;
      this.c = -(a * x0 + b * y0);
   }

   public static SetR2StraightLine leastSquareFitting(R2[] points) {
      return leastSquareFitting(points, 0, points.length);
   }

   /**
    * The line that fits the points from start (length of them) in the least squares of their
    * distances to it (orthogonal regression): it passes through their centroid along the main axis
    * of their scatter. At least two different points are needed.
    */
   public static SetR2StraightLine leastSquareFitting(R2[] points, int start, int length) {
      if (length < 2) {
         throw new IllegalArgumentException("SetR2StraightLine: less than 2 points");
      }
      double mx = 0.0, my = 0.0;
      for (int i = start; i < start + length; i++) {
         mx += points[i].getX();
         my += points[i].getY();
      }
      mx /= length;
      my /= length;
      double sxx = 0.0, syy = 0.0, sxy = 0.0;
      for (int i = start; i < start + length; i++) {
         double dx = points[i].getX() - mx, dy = points[i].getY() - my;
         sxx += dx * dx;
         syy += dy * dy;
         sxy += dx * dy;
      }
      // Without any scatter the line has no direction, so this is refused.
      if (sxx == 0.0 && syy == 0.0) {
         throw new IllegalArgumentException("SetR2StraightLine: all points are equal");
      }
      // angle of the main axis of the scatter
      double theta = 0.5 * Math.atan2(2.0 * sxy, sxx - syy);
      return new SetR2StraightLine(-Math.sin(theta), Math.cos(theta), mx, my);
   }

   /**
    * The unit vector along the line that points from the side of <i>from</i> to <i>to</i> (its
    * scalar product with to - from is not negative).
    */
   public R2 direction(R2 from, R2 to) {
      // (b, -a) is perpendicular to the normal, so it runs along the line.
      double dx = b, dy = -a;
      if (dx * (to.getX() - from.getX()) + dy * (to.getY() - from.getY()) < 0) {
         dx = -dx;
         dy = -dy;
      }
      return new R2(dx, dy);
   }

   /**
    * Distance from the point to the line.
    */
   public double distance(R2 p) {
      // No division needed since (a, b) has length 1.
      return Math.abs(a * p.getX() + b * p.getY() + c);
   }

}
