/*
 * Represents a point or vector in the plane. Its instance operations change this object and return
 * it so calls can be chained, while the static forms of add, scalar, subtract and normalize work
 * on a new copy and leave their arguments alone. Static curve helpers build on that vector
 * algebra: bounding rectangles from corners, fracture angles from least-squares line fits on
 * either side of an index, gap filling and whole-x resampling of polylines, a winding test over
 * consecutive vectors, and linear interpolation and trapezoid area over sampled arrays. Transforms
 * that overwrite both coordinates keep the old values in the scratch fields tempX and tempY.
 */
package General;

import General.geom.Point2D;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

public class R2 extends Point2D implements Serializable, Cloneable {
   private static final long serialVersionUID = 8578624300677500886L;
   /**
    * roundTrip returns these values as the literals 0, 1 and 2 rather than through the constants;
    * see the trace there for which case yields which.
    */
   public static final int ROUNDTRIP_FORWARD = 0;
   public static final int ROUNDTRIP_BACKWARD = 1;
   public static final int ROUNDTRIP_IMPOSSIBLE = 2;
   /**
    * Scratch copies of the old coordinates, used by mirror and applyLinearOperator while x and y
    * are overwritten; they are transient, so they are not serialized and carry no meaning between
    * calls.
    */
   private transient double tempX;
   private transient double tempY;
   private static final double MAX_GAP = 1.0;

   public R2() {
      this(0.0D, 0.0D);
   }

   public R2(R2 point) {
      this(point.x, point.y);
   }

   public R2(Point point) {
      this((double)point.x, (double)point.y);
   }

   /**
    * Only the first two entries are read; longer arrays are accepted and the rest ignored.
    */
   public R2(double[] coords) {
      if(coords == null) {
         throw new IllegalArgumentException("coords is null");
      } else if(coords.length < 2) {
         throw new IllegalArgumentException("coords.length is less than 2");
      } else {
         this.x = coords[0];
         this.y = coords[1];
      }
   }

   public R2(double x, double y) {
      this.x = x;
      this.y = y;
   }

   @Override
   public Object clone() {
      return new R2(this.x, this.y);
   }

   @Override
   public boolean equals(Object obj) {
      boolean result = false;
      if(obj instanceof R2) {
         R2 v = (R2)obj;
         // Exact double comparison: 0.0 and -0.0 count as equal, a NaN coordinate makes a point
         // unequal even to itself, and a null or non-R2 argument gives false.
         result = this.x == v.x && this.y == v.y;
      }

      return result;
   }

   public boolean isZero() {
      return this.x == 0.0D && this.y == 0.0D?true:false;
   }

   public void setX(double x) {
      this.x = x;
   }

   public void setY(double y) {
      this.y = y;
   }

   /**
    * Math.round rounds halves toward positive infinity, so (2.5, -2.5) becomes (3, -2).
    */
   public Point getP() {
      return new Point((int)Math.round(this.x), (int)Math.round(this.y));
   }

   public R2 setTo(R2 p) {
      this.setTo(p.x, p.y);
      return this;
   }

   public R2 setTo(double x, double y) {
      this.x = x;
      this.y = y;
      return this;
   }

   public R2 inverse() {
      this.x = -this.x;
      this.y = -this.y;
      return this;
   }

   /**
    * Although this is an instance method it ignores this: it copies v, negates the copy and
    * returns it, and neither this nor v changes.
    */
   public R2 inverse(R2 v) {
      return (new R2(v)).inverse();
   }

   public R2 add(R2 v) {
      this.x += v.x;
      this.y += v.y;
      return this;
   }

   public static R2 add(R2 v1, R2 v2) {
      return (new R2(v1)).add(v2);
   }

   public R2 add(Point v) {
      this.x += (double)v.x;
      this.y += (double)v.y;
      return this;
   }

   public R2 scalar(double factor) {
      this.x *= factor;
      this.y *= factor;
      return this;
   }

   public static R2 scalar(R2 v, double factor) {
      return (new R2(v)).scalar(factor);
   }

   public R2 subtract(R2 v) {
      // Negates a copy so v itself is untouched, then adds it into this, giving this = this - v.
      R2 inversed = (new R2(v)).inverse();
      return this.add(inversed);
   }

   public static R2 subtract(R2 v1, R2 v2) {
      // Computes v1 - v2 as (-v2) + v1 on a fresh copy of v2, leaving both arguments unchanged;
      // (5,3) and (2,1) give (3,2).
      return (new R2(v2)).inverse().add(v1);
   }

   public R2 shift(R2 v) {
      return this.add(v);
   }

   public R2 shiftX(double shiftValue) {
      this.x += shiftValue;
      return this;
   }

   public R2 shiftY(double shiftValue) {
      this.y += shiftValue;
      return this;
   }

   public double length() {
      return Math.sqrt(this.scalarProduct(this));
   }

   public double distance(R2 point) {
      // Uses the static subtract, which works on a copy, so neither point is moved.
      return subtract(this, point).length();
   }

   public double phaseAngle() {
      return phaseAngle(this.x, this.y);
   }

   public R2 normalize() {
      double len = this.length();
      // A zero vector is returned as (0,0) instead of being divided by zero, so callers may get a
      // non-unit result.
      if(len > 0.0D) {
         this.scalar(1.0D / len);
      }

      return this;
   }

   public static R2 normalize(R2 v) {
      return (new R2(v)).normalize();
   }

   /**
    * Returns the unsigned angle in radians, from 0 to pi, or NaN when either vector has zero
    * length; for (1,0) and (0,2) the dot product 0 over the length product 2 gives cos 0 and an
    * angle of pi/2.
    */
   public double betweenAngle(R2 v) {
      double angle = Double.NaN;
      double lengthProduct = this.length() * v.length();
      if(lengthProduct != 0.0D) {
         double cos = this.scalarProduct(v) / lengthProduct;
         // Rounding can push the ratio slightly past plus or minus one for parallel vectors, and
         // acos would then return NaN; clamping keeps the result at 0 or pi.
         if(cos > 1.0D) {
            cos = 1.0D;
         } else if(cos < -1.0D) {
            cos = -1.0D;
         }

         angle = Math.acos(cos);
      }

      return angle;
   }

   /**
    * Gives the counterclockwise angle from this to v in [0, 2*pi). For this (0,1) at pi/2 and v
    * (1,0) at 0, the raw difference -pi/2 becomes 3*pi/2, so a small clockwise turn reads as a
    * large counterclockwise one.
    */
   public double rotationAngle(R2 v) {
      double angle = v.phaseAngle() - this.phaseAngle();
      if(angle < 0.0D) {
         angle += 6.283185307179586D;
      }

      return angle;
   }

   /**
    * Rotating by twice the angle toward p reflects this across the line through the origin along p
    * and keeps its length; for this (1,0) and p (1,1), the angle pi/4 doubles to pi/2 and this
    * becomes (0,1).
    */
   public void flip(R2 p) {
      this.rotate(2.0D * this.rotationAngle(p));
   }

   public double dotProduct(R2 vector) {
      return this.scalarProduct(vector);
   }

   public double scalarProduct(R2 vector) {
      return this.x * vector.x + this.y * vector.y;
   }

   /**
    * Passing -angle to sin and cos yields matrix rows (cos a, -sin a) and (sin a, cos a), a
    * counterclockwise rotation by angle radians; (1,0) rotated by pi/2 gives (0,1) up to rounding.
    */
   public R2 rotate(double angle) {
      double sin = Math.sin(-angle);
      double cos = Math.cos(-angle);
      return this.applyLinearOperator(cos, sin, -sin, cos);
   }

   /**
    * Swaps x and y, which reflects the point across the line y = x; the old x is parked in tempX
    * because x is overwritten first.
    */
   public R2 mirror() {
      this.tempX = this.x;
      this.x = this.y;
      this.y = this.tempX;
      return this;
   }

   /**
    * Multiplies by the matrix with rows (a11, a12) and (a21, a22); both old coordinates are saved
    * first, because otherwise the new x would feed into the new y.
    */
   public R2 applyLinearOperator(double a11, double a12, double a21, double a22) {
      this.tempX = this.x;
      this.tempY = this.y;
      this.x = a11 * this.tempX + a12 * this.tempY;
      this.y = a21 * this.tempX + a22 * this.tempY;
      return this;
   }

   /**
    * Rounds the four corners of a parallelogram spanned from origin and returns their integer
    * bounding box. The lengths count points, so corners lie at length minus one along each
    * direction: origin (10,10), main (1,0), across (0,1), mainLength 5 and acrossLength 3 give
    * corners (10,10), (10,12), (14,10) and (14,12), and a Rectangle at (10,10) with width 4 and
    * height 2.
    */
   public static Rectangle getRectangle(Point origin, R2 mainDirection, R2 acrossDirection, int mainLength, int acrossLength) {
      R2 p1 = new R2(origin);
      R2 p2 = new R2(acrossDirection);
      R2 p3 = new R2(mainDirection);
      R2 p4 = new R2(acrossDirection);
      p2.scalar((double)(acrossLength - 1)).add(p1);
      p3.scalar((double)(mainLength - 1));
      // At this point p3 still holds only the scaled main direction; adding origin to p3 before
      // this line would put origin into p4 twice.
      p4.scalar((double)(acrossLength - 1)).add(p3).add(p1);
      p3.add(p1);
      return getRectangle(p1.getP(), p2.getP(), p3.getP(), p4.getP());
   }

   public static Rectangle getRectangle(Point p1, Point p2, Point p3, Point p4) {
      int xMin = Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x));
      int yMin = Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y));
      int xMax = Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x));
      int yMax = Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y));
      // Width and height are max minus min, so the box runs from the first to the last coordinate
      // without the extra one that a pixel count would add.
      return new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin);
   }

   // Returns the axis-aligned rectangle formed by the four points, or null if they do not form one.
   public static Rectangle checkRectangle(Point p1, Point p2, Point p3, Point p4) {
      Rectangle rectangle = null;
      Point[] points = new Point[]{p1, p2, p3, p4};
      int x = Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x));
      int y = Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y));
      // A non-negative index from Search.scan is read as the position in points of a corner with
      // these coordinates; a negative one leaves rectangle null and falls through to the return.
      int ind = Search.scan(points, new Point(x, y));
      if(ind >= 0) {
         Point minXminY = points[ind];
         x = Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x));
         y = Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y));
         ind = Search.scan(points, new Point(x, y));
         if(ind >= 0) {
            Point maxXminY = points[ind];
            x = Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x));
            y = Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y));
            ind = Search.scan(points, new Point(x, y));
            if(ind >= 0) {
               Point minXmaxY = points[ind];
               x = Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x));
               y = Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y));
               ind = Search.scan(points, new Point(x, y));
               if(ind >= 0) {
                  Point maxXmaxY = points[ind];
                  // Handles four points that share one x: with a nonzero height, any point
                  // strictly between top and bottom gives null. So (0,0),(0,2),(0,5),(0,5) fail,
                  // while (0,0),(0,0),(0,5),(0,5) give a rectangle of width 0 and height 5.
                  if(minXminY.x == maxXminY.x && minXminY.y != minXmaxY.y && (p1.y > minXminY.y && p1.y < minXmaxY.y || p2.y > minXminY.y && p2.y < minXmaxY.y || p3.y > minXminY.y && p3.y < minXmaxY.y || p4.y > minXminY.y && p4.y < minXmaxY.y)) {
                     return rectangle;
                  }

                  // Runs the same test for four points that share one y, looking for any x
                  // strictly between left and right.
                  if(minXminY.y == minXmaxY.y && minXminY.x != maxXminY.x && (p1.x > minXminY.x && p1.x < maxXminY.x || p2.x > minXminY.x && p2.x < maxXminY.x || p3.x > minXminY.x && p3.x < maxXminY.x || p4.x > minXminY.x && p4.x < maxXminY.x)) {
                     return rectangle;
                  }

                  // All four extreme corners exist among the points, so the rectangle is anchored
                  // at the minimum corner, with width and height taken from the matching corners.
                  rectangle = new Rectangle(minXminY, new Dimension(maxXminY.x - minXminY.x, minXmaxY.y - minXminY.y));
               }
            }
         }
      }

      return rectangle;
   }

   public static double phaseAngle(double x, double y) {
      // Math.atan2 returns values in (-pi, pi]; adding 2*pi to negatives maps the result into [0,
      // 2*pi), so (0,-1) gives 3*pi/2.
      double phase = Math.atan2(y, x);
      if(phase < 0.0D) {
         phase += 6.283185307179586D;
      }

      return phase;
   }

   public static double getFractureWithBetweenInterpolation(R2[] p, int ind) {
      return getFractureWithBetweenInterpolation(p, p.length, ind);
   }

   /**
    * Measures how sharply the curve bends across the segment from p[ind] to p[ind+1], passing the
    * result through ExtMath.toDegree. The segment is filled with WholeGridLineInterpolation
    * points. Up to 8 points on each side of both segment ends are then fitted with lines, and the
    * two angles between those fits are summed. Each angle starts at pi/2 and is replaced only when
    * both of its windows hold at least two points; an ind at either end of the first length points
    * returns the conversion of pi.
    */
   public static double getFractureWithBetweenInterpolation(R2[] p, int length, int ind) {
      double fracture = 1.5707963267948966D;
      double fracture1 = fracture;
      int minLength = 2;
      if(ind > 0 && ind < length - 1) {
         double x1 = p[ind].getX();
         double y1 = p[ind].getY();
         double x2 = p[ind + 1].getX();
         double y2 = p[ind + 1].getY();
         WholeGridLineInterpolation line = new WholeGridLineInterpolation(x1, y1, x2, y2);
         int lineLength = line.getLength();
         int ind1 = ind;
         // ind2 is where p[ind+1] lands once lineLength filled points follow p[ind]; length 10,
         // ind 3 and lineLength 2 give ind2 6 and a 12-point array with the filled points at 4 and
         // 5.
         int ind2 = ind + lineLength + 1;
         R2[] interpolatedCurve = new R2[length + lineLength];

         int i;
         for(i = 0; i <= ind1; ++i) {
            interpolatedCurve[i] = new R2(p[i]);
         }

         line.fillLineArray(interpolatedCurve, ind1 + 1);

         for(i = 0; i < length - (ind + 1); ++i) {
            interpolatedCurve[ind2 + i] = new R2(p[ind + 1 + i]);
         }

         length = interpolatedCurve.length;
         // Window sizes are capped at 8 and shrink near the array ends; in the example above, ind1
         // 3 gives windows of 4 and 8 points and ind2 6 gives 7 and 5.
         int len = 8;
         int len1_1 = Math.min(ind1 + 1, len);
         int len1_2 = Math.min(length - ind1 - 1, len);
         int len2_1 = Math.min(ind2 + 1, len);
         int len2_2 = Math.min(length - ind2 - 1, len);
         if((len1_1 >= minLength && len1_2 >= minLength || len2_1 >= minLength && len2_2 >= minLength) && (len1_1 >= minLength && len1_2 >= minLength || len2_1 >= minLength && len2_2 >= minLength)) {
            if(len1_1 >= minLength && len1_2 >= minLength) {
               fracture = getAngleBetweenSeries(interpolatedCurve, ind1 - len1_1 + 1, len1_1, ind1 + 1, len1_2);
            }

            if(len2_1 >= minLength && len2_2 >= minLength) {
               fracture1 = getAngleBetweenSeries(interpolatedCurve, ind2 - len2_1 + 1, len2_1, ind2 + 1, len2_2);
            }

            return ExtMath.toDegree(fracture + fracture1);
         } else {
            return ExtMath.toDegree(fracture + fracture1);
         }
      } else {
         return ExtMath.toDegree(fracture + fracture1);
      }
   }

   /**
    * Returns the angle in radians between least-squares lines over the windowLength points ending
    * at ind and the windowLength points right after it, or 0 when either window would leave the
    * first length points. With windowLength 3 and length 10, ind must lie in 2..6, and ind 6
    * compares points 4..6 with 7..9.
    */
   public static double getFracture(R2[] curve, int length, int ind, int windowLength) {
      return ind >= windowLength - 1 && ind <= length - windowLength - 1?getAngleBetweenSeries(curve, ind - windowLength + 1, windowLength, ind + 1, windowLength):0.0D;
   }

   /**
    * Fits a line to each series and compares the directions SetR2StraightLine.direction returns
    * for each series' first and last points; the result is betweenAngle's 0..pi radians, or NaN if
    * either direction has zero length.
    */
   public static double getAngleBetweenSeries(R2[] series1, R2[] series2) {
      double fracture = 0.0D;
      SetR2StraightLine sLine1 = SetR2StraightLine.leastSquareFitting(series1);
      SetR2StraightLine sLine2 = SetR2StraightLine.leastSquareFitting(series2);
      R2 v1 = sLine1.direction(series1[0], series1[series1.length - 1]);
      R2 v2 = sLine2.direction(series2[0], series2[series2.length - 1]);
      return v1.betweenAngle(v2);
   }

   /**
    * Makes the same comparison over two slices of one array, from start1 for length1 points and
    * from start2 for length2 points; each slice's first and last entries are passed to direction.
    */
   public static double getAngleBetweenSeries(R2[] series, int start1, int length1, int start2, int length2) {
      double fracture = 0.0D;
      SetR2StraightLine sLine1 = SetR2StraightLine.leastSquareFitting(series, start1, length1);
      SetR2StraightLine sLine2 = SetR2StraightLine.leastSquareFitting(series, start2, length2);
      R2 v1 = sLine1.direction(series[start1], series[start1 + length1 - 1]);
      R2 v2 = sLine2.direction(series[start2], series[start2 + length2 - 1]);
      return v1.betweenAngle(v2);
   }

   public static double getSeriesSlope(R2[] series) {
      return getSeriesSlope(series, 0, series.length);
   }

   /**
    * Returns the fitted direction's phase angle in [0, 2*pi) for the slice of length points
    * starting at start.
    */
   public static double getSeriesSlope(R2[] series, int start, int length) {
      SetR2StraightLine sLine = SetR2StraightLine.leastSquareFitting(series, start, length);
      R2 v = sLine.direction(series[start], series[start + length - 1]);
      return v.phaseAngle();
   }

   public static R2[] interpolateGapsAlongCurve(R2[] p) {
      return interpolateGapsAlongCurve(p, 1.0D);
   }

   /**
    * Inserts evenly spaced points between neighbours so that no step is longer than
    * maxAdmittableGap. A gap of 2.5 with limit 1 gives ceil(1.5) = 2 inserted points and three
    * steps of about 0.83; a gap of exactly 2 gives one point; gaps up to the limit add none. Input
    * points go into the result as the same objects, only inserted ones are new, and an empty array
    * fails at p[0].
    */
   public static R2[] interpolateGapsAlongCurve(R2[] p, double maxAdmittableGap) {
      R2[] interpolated = (R2[])null;
      // Initial capacity is the input size, and the list grows by a tenth of it but at least 10,
      // since inserted points can enlarge it.
      Vector v = new Vector(p.length, Math.max(p.length / 10, 10));
      v.addElement(p[0]);

      for(int i = 1; i < p.length; ++i) {
         int stepsQty = (int)Math.ceil(p[i].distance(p[i - 1]) / maxAdmittableGap - 1.0D);
         if(stepsQty > 0) {
            double xValue = p[i - 1].getX();
            double yValue = p[i - 1].getY();
            double xStep = (p[i].getX() - p[i - 1].getX()) / (double)(stepsQty + 1);
            double yStep = (p[i].getY() - p[i - 1].getY()) / (double)(stepsQty + 1);

            for(int j = 0; j < stepsQty; ++j) {
               xValue += xStep;
               yValue += yStep;
               v.addElement(new R2(xValue, yValue));
            }
         }

         v.addElement(p[i]);
      }

      interpolated = new R2[v.size()];
      v.copyInto(interpolated);
      return interpolated;
   }

   /**
    * Resamples a curve with increasing x at every whole x, from Math.round of the first x up to
    * the last x, interpolating y linearly between the input points on either side. For (0.4,1) and
    * (2.2,4.6) the slope is 2: whole x 0 is extrapolated from the first pair to y 0.2, and x 1 and
    * 2 then give 2.2 and 4.2.
    */
   public static R2[] getWholeXForXStrictMonotonic(R2[] p) {
      R2[] xStrictMonotonic = (R2[])null;
      Vector tmp = new Vector(p.length, 0);
      int nextOutIndex = (int)Math.round(p[0].getX());
      double leftXFloatIndex = -1.0D;
      double leftYFloatIndex = -1.0D;
      boolean leftExists = false;

      for(int i = 0; i < p.length; ++i) {
         double nextXFloatIndex = p[i].getX();
         double nextYFloatIndex = p[i].getY();
         // Points whose x has not reached the next whole value emit nothing, but they still become
         // the left end for the next interpolation.
         if(nextXFloatIndex >= (double)nextOutIndex) {
            double tangent;
            if(leftExists) {
               tangent = (nextYFloatIndex - leftYFloatIndex) / (nextXFloatIndex - leftXFloatIndex);

               while(nextOutIndex <= nextXFloatIndex) {
                  tmp.addElement(new R2((double)nextOutIndex, leftYFloatIndex + tangent * ((double)nextOutIndex - leftXFloatIndex)));
                  ++nextOutIndex;
               }
            } else if(p.length > 1) {
               tangent = (p[i + 1].getY() - nextYFloatIndex) / (p[i + 1].getX() - nextXFloatIndex);
               tmp.addElement(new R2((double)nextOutIndex, nextYFloatIndex + tangent * ((double)nextOutIndex - nextXFloatIndex)));
               ++nextOutIndex;
            } else {
               tmp.addElement(new R2((double)nextOutIndex, nextYFloatIndex));
               ++nextOutIndex;
            }
         }

         leftXFloatIndex = nextXFloatIndex;
         leftYFloatIndex = nextYFloatIndex;
         leftExists = true;
      }

      xStrictMonotonic = new R2[tmp.size()];
      tmp.copyInto(xStrictMonotonic);
      return xStrictMonotonic;
   }

   // Checks whether the points make a full turn forward, backward, or neither.
   public static int roundTrip(R2[] points, int first, int last) {
      // Adds the counterclockwise rotation angles between consecutive vectors from first to last,
      // each in [0, 2*pi), and returns 0 when fewer than three vectors are given or when this sum
      // stays below 2*pi.
      double sum = 0.0D;
      if(last <= first + 1) {
         return 0;
      } else {
         sum = 0.0D;

         for(int i = first; i < last; ++i) {
            sum += points[i].rotationAngle(points[i + 1]);
            // Stopping once a full turn is reached is enough, since later steps can only add to
            // the sum.
            if(sum >= 6.283185307179586D) {
               break;
            }
         }

         if(sum < 6.283185307179586D) {
            return 0;
         } else {
            // The forward sum reached 2*pi, so a second pass sums each step's clockwise angle
            // (2*pi minus a nonzero counterclockwise step) and returns 1 if that stays below 2*pi,
            // else 2. For (1,0),(0,1),(-1,0),(0,-1),(1,0), the four pi/2 steps reach 2*pi, the
            // clockwise steps of 3*pi/2 pass it after two, and the result is 2.
            sum = 0.0D;

            for(int i = first; i < last; ++i) {
               double angle = -points[i].rotationAngle(points[i + 1]);
               if(angle < 0.0D) {
                  angle += 6.283185307179586D;
               }

               sum += angle;
               if(sum >= 6.283185307179586D) {
                  break;
               }
            }

            return sum < 6.283185307179586D?1:2;
         }
      }
   }

   public static double linearInter(double x, R2 p1, R2 p2) {
      return linearInter(x, p1.getX(), p1.getY(), p2.getX(), p2.getY());
   }

   /**
    * Gives the value at x on the line through the two points, extrapolated outside them, and NaN
    * when x1 equals x2; for (2,10), (4,20) and x 3 it is 10 + 1 * 5 = 15.
    */
   public static double linearInter(double x, double x1, double y1, double x2, double y2) {
      return x1 != x2?y1 + (x - x1) * ((y2 - y1) / (x2 - x1)):Double.NaN;
   }

   public static double linearInter(double x, double[] xArr, double[] yArr) {
      return linearInter(x, xArr, yArr, 0, xArr.length);
   }

   /**
    * A negative index from Search.leftNearest selects the first segment, and an index at the last
    * sample steps back one so ind + 1 stays in the slice. The slice needs at least two samples,
    * and an x outside it is extrapolated from the end segment.
    */
   public static double linearInter(double x, double[] xArr, double[] yArr, int start, int length) {
      int ind = Search.leftNearest(xArr, x, start, start + length - 1);
      if(ind >= 0) {
         if(ind == start + length - 1) {
            --ind;
         }
      } else {
         ind = start;
      }

      return linearInter(x, xArr[ind], yArr[ind], xArr[ind + 1], yArr[ind + 1]);
   }

   public static double linearInterSquare(double x1, double x2, double[] xArr, double[] yArr) {
      return linearInterSquare(x1, x2, xArr, yArr, 0, xArr.length);
   }

   /**
    * Integrates the piecewise linear curve from x1 to x2 by the trapezoid rule: partial trapezoids
    * from x1 to the sample after i1 and from sample i2 to x2, plus whole trapezoids between.
    */
   public static double linearInterSquare(double x1, double x2, double[] xArr, double[] yArr, int start, int length) {
      double square = 0.0D;
      int i1 = Search.leftNearest(xArr, x1, start, start + length - 1);
      int i2 = Search.leftNearest(xArr, x2, start, start + length - 1);
      int from;
      if(i1 >= 0) {
         from = i1 + 1;
         if(i1 == start + length - 1) {
            --i1;
            // With x1 at the last sample there is no sample inside the range, so from is set above
            // any to and the single-trapezoid branch is taken.
            from = 999999999;
         }
      } else {
         from = i1 = start;
      }

      int to;
      if(i2 >= 0) {
         to = i2;
         if(i2 == start + length - 1) {
            --i2;
         }
      } else {
         i2 = start;
         // With no left neighbour for x2, to of -1 likewise forces the single-trapezoid branch.
         to = -1;
      }

      double y1 = linearInter(x1, xArr[i1], yArr[i1], xArr[i1 + 1], yArr[i1 + 1]);
      double y2 = linearInter(x2, xArr[i2], yArr[i2], xArr[i2 + 1], yArr[i2 + 1]);
      int i;
      if(to >= from) {
         square = (xArr[from] - x1) * (y1 + yArr[from]) / 2.0D + (x2 - xArr[to]) * (yArr[to] + y2) / 2.0D;

         for(i = from; i < to; ++i) {
            square += (xArr[i + 1] - xArr[i]) * (yArr[i] + yArr[i + 1]) / 2.0D;
         }
      } else {
         // When no sample lies between x1 and x2, one trapezoid is built on their interpolated
         // values; width 0.4 with y1 1 and y2 3 gives 0.8.
         square = (x2 - x1) * (y1 + y2) / 2.0D;
      }

      return square;
   }
}
