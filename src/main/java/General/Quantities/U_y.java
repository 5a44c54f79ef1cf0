/*
 * Time unit "y" with a small fixed factor. get reuses an instance that getUnits finds or
 * constructs one, and qy wraps values with the unit.
 */
package General.Quantities;

public class U_y extends GU_Time {
   
   private static final String NAME = "y";
   private static final double FACTOR = 3.168873850681143e-08;

   protected U_y(String name, double factor) {
      super(name, factor);
   }

   public static U_y get() {
      return get(1);
   }

   public static synchronized U_y get(int mult) {
      String name = getEffectiveName(NAME, mult);
      // get(2) gives "2y" and halves the factor, while a non-positive mult makes checkMultiplier
      // throw IllegalArgumentException.
      double factor = getEffectiveFactor(FACTOR, mult);
      U_y units = (U_y) getUnits(name, factor);
      if(units == null) 
         units = new U_y(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
