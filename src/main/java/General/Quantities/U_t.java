/*
 * Mass unit "t" with factor 1/1e3, that is 0.001. get reuses an instance that getUnits finds or
 * builds one, and qy wraps values with the unit.
 */
package General.Quantities;

public class U_t extends GU_Mass {
   
   private static final String NAME = "t";
   private static final double FACTOR = 1.0/(1e3);

   protected U_t(String name, double factor) {
      super(name, factor);
   }

   public static U_t get() {
      return get(1);
   }

   public static synchronized U_t get(int mult) {
      String name = getEffectiveName(NAME, mult);
      // get(4) gives "4t" with factor 0.001/4 = 0.00025, and a mult below one throws
      // IllegalArgumentException.
      double factor = getEffectiveFactor(FACTOR, mult);
      U_t units = (U_t) getUnits(name, factor);
      if(units == null) 
         units = new U_t(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
