package General.geom;

/**
 * A rectangle with double coordinates; the base of the scaling search areas.
 */
public class Rectangle2D extends java.awt.geom.Rectangle2D.Double {

   private static final long serialVersionUID = 1L;

   public Rectangle2D() {
   }

   public Rectangle2D(double x, double y, double w, double h) {
      super(x, y, w, h);
   }

   /** Whether the point lies in the rectangle (the left and top edges included). */
   public boolean contains(Point2D p) {
      // Overload for this package's Point2D, which is not a java.awt.geom.Point2D.
      return contains(p.getX(), p.getY());
   }

}
