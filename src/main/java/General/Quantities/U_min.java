/*
 * Time unit "min" whose factor is 1/60. get supplies an instance that getUnits finds or constructs
 * one, and qy wraps values in the unit.
 */
package General.Quantities;

public class U_min extends GU_Time {
   
   private static final String NAME = "min";
   private static final double FACTOR = 1.0/(60.0);

   protected U_min(String name, double factor) {
      super(name, factor);
   }

   public static U_min get() {
      return get(1);
   }

   public static synchronized U_min get(int mult) {
      String name = getEffectiveName(NAME, mult);
      // The multiplier divides the factor again, so get(2) gives (1/60)/2 = 1/120 under the name
      // "2min".
      double factor = getEffectiveFactor(FACTOR, mult);
      U_min units = (U_min) getUnits(name, factor);
      if(units == null) 
         units = new U_min(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }

}
