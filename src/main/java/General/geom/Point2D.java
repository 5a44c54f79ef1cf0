package General.geom;

/**
 * A point with double coordinates; the base of R2 and of the points kept by the scaling code.
 */
public class Point2D extends java.awt.geom.Point2D.Double {

   private static final long serialVersionUID = 1L;

   public Point2D() {
   }

   public Point2D(double x, double y) {
      super(x, y);
   }

}
