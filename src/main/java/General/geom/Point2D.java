package General.geom;

import java.io.Serializable;

/**
 * A point with double coordinates; the base of R2 and of the points kept by the scaling code.
 */
public class Point2D implements Serializable, Cloneable {

   /**
    * Fixed so that serialized points stay readable after the class is recompiled.
    */
   private static final long serialVersionUID = 1L;

   public double x;
   public double y;

   public Point2D() {
   }

   public Point2D(double x, double y) {
      this.x = x;
      this.y = y;
   }

   public double getX() {
      return x;
   }

   public double getY() {
      return y;
   }

   public void setLocation(double x, double y) {
      this.x = x;
      this.y = y;
   }

   @Override
   public Object clone() {
      // Copies only x and y into a new Point2D, with no call to super.clone().
      return new Point2D(x, y);
   }

   @Override
   public String toString() {
      return "(" + x + ", " + y + ")";
   }

}
