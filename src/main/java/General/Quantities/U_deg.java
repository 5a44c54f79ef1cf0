/*
 * Supplies degree units: get(mult) derives a name and factor from the multiplier, returns the
 * instance registered under them or builds one that the GU_Angle constructor registers;
 * synchronization stops duplicate creation, and get() asks for multiplier 1.
 */
package General.Quantities;

/**
 * Degree, the base unit of angle.
 */
public class U_deg extends GU_Angle {

   private static final String NAME = "deg";
   private static final double FACTOR = 1.0;

   protected U_deg(String name, double factor) {
      super(name, factor);
   }

   public static U_deg get() {
      return get(1);
   }

   public static synchronized U_deg get(int mult) {
      String name = getEffectiveName(NAME, mult);
      double factor = getEffectiveFactor(FACTOR, mult);
      U_deg units = (U_deg) getUnits(name, factor);
      if (units == null)
         units = new U_deg(name, factor);
      return units;
   }

   @Override
   public Qy<U_deg> qy(double v) {
      return new Qy<>(v, this);
   }

}
