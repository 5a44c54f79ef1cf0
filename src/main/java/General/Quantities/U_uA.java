/*
 * Electric-current unit "uA" at factor 1e6. get returns an instance that getUnits finds or creates
 * one, and qy attaches the unit to values.
 */
package General.Quantities;

public class U_uA extends GU_ElectricCurrent {
   
   private static final String NAME = "uA";
   private static final double FACTOR = 1e6;

   protected U_uA(String name, double factor) {
      super(name, factor);
   }

   public static U_uA get() {
      return get(1);
   }

   public static synchronized U_uA get(int mult) {
      String name = getEffectiveName(NAME, mult);
      // For get(1), getEffectiveFactor returns the factor as is and keeps 1e6, while get(4) gives
      // "4uA" at a factor of 250000.
      double factor = getEffectiveFactor(FACTOR, mult);
      U_uA units = (U_uA) getUnits(name, factor);
      if(units == null) 
         units = new U_uA(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
