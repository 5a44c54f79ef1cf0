/*
 * Electric-potential unit "uV" at factor 1e6. get reuses an instance that getUnits finds or builds
 * one, and qy pairs the unit with a value.
 */
package General.Quantities;

public class U_uV extends GU_ElectricPotential {
   
   private static final String NAME = "uV";
   private static final double FACTOR = 1e6;

   protected U_uV(String name, double factor) {
      super(name, factor);
   }

   public static U_uV get() {
      return get(1);
   }

   public static synchronized U_uV get(int mult) {
      String name = getEffectiveName(NAME, mult);
      double factor = getEffectiveFactor(FACTOR, mult);
      // The cast throws ClassCastException if the unit found under this name is not a U_uV, and
      // construction follows only when nothing is found.
      U_uV units = (U_uV) getUnits(name, factor);
      if(units == null) 
         units = new U_uV(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
