/*
 * Mass unit "mg" at factor 1e6. get reuses an instance that getUnits finds or constructs one, and
 * qy tags values with the unit.
 */
package General.Quantities;

public class U_mg extends GU_Mass {
   
   private static final String NAME = "mg";
   private static final double FACTOR = 1e6;

   protected U_mg(String name, double factor) {
      super(name, factor);
   }

   public static U_mg get() {
      return get(1);
   }

   public static synchronized U_mg get(int mult) {
      String name = getEffectiveName(NAME, mult);
      double factor = getEffectiveFactor(FACTOR, mult);
      // The cast succeeds only if the unit found under this name is a U_mg; any other class there
      // makes it throw ClassCastException.
      U_mg units = (U_mg) getUnits(name, factor);
      if(units == null) 
         units = new U_mg(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
