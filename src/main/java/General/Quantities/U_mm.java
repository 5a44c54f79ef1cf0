/*
 * Length unit "mm" at factor 1e3, a thousand times the 1.0 of "m". get reuses an instance that
 * getUnits finds or builds one, and qy wraps values with the unit.
 */
package General.Quantities;

public class U_mm extends GU_Length {
   
   private static final String NAME = "mm";
   private static final double FACTOR = 1e3;

   protected U_mm(String name, double factor) {
      super(name, factor);
   }

   public static U_mm get() {
      return get(1);
   }

   public static synchronized U_mm get(int mult) {
      String name = getEffectiveName(NAME, mult);
      // For example, get(10) gives "10mm" with factor 1e3/10 = 100, and a non-positive mult throws
      // IllegalArgumentException.
      double factor = getEffectiveFactor(FACTOR, mult);
      U_mm units = (U_mm) getUnits(name, factor);
      if(units == null) 
         units = new U_mm(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
