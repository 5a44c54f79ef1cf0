/*
 * Represents a point or vector in three dimensions, following R2's convention: instance operations
 * change this object and return it for chaining, while static forms work on a copy. Beyond vector
 * algebra it provides the cross product, spherical angles (azimuth via R2.phaseAngle, polar angle
 * from the z axis) and the largest pairwise distance of a point set. The transient tempX, tempY
 * and tempZ fields hold the old coordinates during vecProduct and applyLinearOperator.
 */
package General;

import java.io.Serializable;

public class R3 implements Serializable, Cloneable {
   private static final long serialVersionUID = 957152309872389757L;
   private double x;
   private double y;
   private double z;
   /**
    * Scratch for vecProduct and applyLinearOperator, which still need every old coordinate after x
    * is overwritten; these fields are transient, so serialization skips them.
    */
   private transient double tempX;
   private transient double tempY;
   private transient double tempZ;

   public R3() {
      this(0.0D, 0.0D, 0.0D);
   }

   public R3(R3 point) {
      this(point.x, point.y, point.z);
   }

   /**
    * Reads only the first three entries; a null or shorter array is rejected up front.
    */
   public R3(double[] coords) {
      if(coords == null) {
         throw new IllegalArgumentException("coords is null");
      } else if(coords.length < 3) {
         throw new IllegalArgumentException("coords.length is less than 3");
      } else {
         this.x = coords[0];
         this.y = coords[1];
         this.z = coords[2];
      }
   }

   public R3(double x, double y, double z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   @Override
   public Object clone() {
      return new R3(this.x, this.y, this.z);
   }

   @Override
   public boolean equals(Object obj) {
      boolean result = false;
      if(obj instanceof R3) {
         R3 v = (R3)obj;
         // Compares all three doubles exactly; NaN coordinates never match, and any non-R3
         // argument gives false.
         result = this.x == v.x && this.y == v.y && this.z == v.z;
      }

      return result;
   }

   public boolean isZero() {
      return this.x == 0.0D && this.y == 0.0D && this.z == 0.0D?true:false;
   }

   public double getX() {
      return this.x;
   }

   public void setX(double x) {
      this.x = x;
   }

   public double getY() {
      return this.y;
   }

   public void setY(double y) {
      this.y = y;
   }

   public double getZ() {
      return this.z;
   }

   public void setZ(double z) {
      this.z = z;
   }

   public R3 setTo(R3 p) {
      this.setTo(p.x, p.y, p.z);
      return this;
   }

   public R3 setTo(double x, double y, double z) {
      this.x = x;
      this.y = y;
      this.z = z;
      return this;
   }

   public R3 inverse() {
      this.x = -this.x;
      this.y = -this.y;
      this.z = -this.z;
      return this;
   }

   public static R3 inverse(R3 v) {
      return (new R3(v)).inverse();
   }

   public R3 add(R3 v) {
      this.x += v.x;
      this.y += v.y;
      this.z += v.z;
      return this;
   }

   public static R3 add(R3 v1, R3 v2) {
      return (new R3(v1)).add(v2);
   }

   public R3 scalar(double factor) {
      this.x *= factor;
      this.y *= factor;
      this.z *= factor;
      return this;
   }

   /**
    * Takes the factor first, unlike R2's static scalar, and returns a scaled copy without changing
    * v.
    */
   public static R3 scalar(double factor, R3 v) {
      return (new R3(v)).scalar(factor);
   }

   public R3 subtract(R3 v) {
      R3 inversed = (new R3(v)).inverse();
      return this.add(inversed);
   }

   public static R3 subtract(R3 v1, R3 v2) {
      // Returns v1 - v2 as a new vector, computed as (-v2) + v1 on a copy of v2.
      return (new R3(v2)).inverse().add(v1);
   }

   public R3 shift(R3 v) {
      return this.add(v);
   }

   public R3 shiftX(double shiftValue) {
      this.x += shiftValue;
      return this;
   }

   public R3 shiftY(double shiftValue) {
      this.y += shiftValue;
      return this;
   }

   public R3 shiftZ(double shiftValue) {
      this.z += shiftValue;
      return this;
   }

   public double length() {
      return Math.sqrt(this.scalarProduct(this));
   }

   public double distance(R3 point) {
      return subtract(this, new R3(point)).length();
   }

   public double getAzimuth() {
      // Gives the angle in [0, 2*pi) of the projection onto the x-y plane; (0,-1,5) gives 3*pi/2.
      return R2.phaseAngle(this.x, this.y);
   }

   public double getPolar() {
      // Gives the angle from the positive z axis in [0, pi], and NaN for the zero vector: (0,0,2)
      // gives 0 and (1,0,0) gives pi/2.
      return this.length() > 0.0D?Math.acos(this.z / this.length()):Double.NaN;
   }

   public double getRadius() {
      return this.length();
   }

   public R3 normalize() {
      double len = this.length();
      // Zero vectors stay zero instead of being divided by zero.
      if(len > 0.0D) {
         this.scalar(1.0D / len);
      }

      return this;
   }

   public static R3 normalize(R3 v) {
      return (new R3(v)).normalize();
   }

   public double betweenAngle(R3 v) {
      double angle = Double.NaN;
      double lengthProduct = this.length() * v.length();
      if(lengthProduct != 0.0D) {
         double cos = this.scalarProduct(v) / lengthProduct;
         // Clamped so that rounding past plus or minus one cannot make acos return NaN for
         // parallel vectors.
         if(cos > 1.0D) {
            cos = 1.0D;
         } else if(cos < -1.0D) {
            cos = -1.0D;
         }

         angle = Math.acos(cos);
      }

      return angle;
   }

   public double dotProduct(R3 vector) {
      return this.scalarProduct(vector);
   }

   public static double dotProduct(R3 v1, R3 v2) {
      return scalarProduct(v1, v2);
   }

   public double scalarProduct(R3 vector) {
      return scalarProduct(this, vector);
   }

   public static double scalarProduct(R3 v1, R3 v2) {
      return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
   }

   /**
    * Replaces this with the cross product this x v; the old coordinates are saved because each new
    * component needs two of them. (1,0,0) x (0,1,0) gives (0,0,1).
    */
   public R3 vecProduct(R3 v) {
      this.tempX = this.x;
      this.tempY = this.y;
      this.tempZ = this.z;
      this.x = this.tempY * v.z - this.tempZ * v.y;
      this.y = this.tempZ * v.x - this.tempX * v.z;
      this.z = this.tempX * v.y - this.tempY * v.x;
      return this;
   }

   public static R3 vecProduct(R3 v1, R3 v2) {
      return (new R3(v1)).vecProduct(v2);
   }

   /**
    * Multiplies by the 3x3 matrix given row by row, with a11, a12, a13 as the first row.
    */
   public R3 applyLinearOperator(double a11, double a12, double a13, double a21, double a22, double a23, double a31, double a32, double a33) {
      this.tempX = this.x;
      this.tempY = this.y;
      this.tempZ = this.z;
      this.x = a11 * this.tempX + a12 * this.tempY + a13 * this.tempZ;
      this.y = a21 * this.tempX + a22 * this.tempY + a23 * this.tempZ;
      this.z = a31 * this.tempX + a32 * this.tempY + a33 * this.tempZ;
      return this;
   }

   /**
    * Returns the largest distance over all pairs, checked in O(n^2) comparisons; fewer than two
    * points give 0.
    */
   public static double diameter(R3[] points) {
      double diameter = 0.0D;
      int numberOfPoints = points.length;

      for(int i = 0; i < numberOfPoints - 1; ++i) {
         for(int j = i + 1; j < numberOfPoints; ++j) {
            double dist = points[i].distance(points[j]);
            if(dist > diameter) {
               diameter = dist;
            }
         }
      }

      return diameter;
   }
}
