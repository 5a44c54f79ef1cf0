/*
 * Supplies kilometre units of the length category: synchronized get(mult) derives name and factor
 * from the multiplier and base 0.001, returns the registered match or creates one, registered by
 * GU_Length's constructor; get() asks for multiplier 1.
 */
package General.Quantities;

/**
 * Kilometre: one metre is 1e-3 km.
 */
public class U_km extends GU_Length {

   private static final String NAME = "km";
   private static final double FACTOR = 0.001;

   protected U_km(String name, double factor) {
      super(name, factor);
   }

   public static U_km get() {
      return get(1);
   }

   public static synchronized U_km get(int mult) {
      String name = getEffectiveName(NAME, mult);
      double factor = getEffectiveFactor(FACTOR, mult);
      U_km units = (U_km) getUnits(name, factor);
      if (units == null)
         units = new U_km(name, factor);
      return units;
   }

   @Override
   public Qy<U_km> qy(double v) {
      return new Qy<>(v, this);
   }

}
