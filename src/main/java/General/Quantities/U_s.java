/*
 * Supplies second units of the time category: synchronized get(mult) derives name and factor from
 * the multiplier, returns the registered match or creates one that GU_Time's constructor
 * registers; get() passes multiplier 1.
 */
package General.Quantities;

/**
 * Second, the base unit of time.
 */
public class U_s extends GU_Time {

   private static final String NAME = "s";
   private static final double FACTOR = 1.0;

   protected U_s(String name, double factor) {
      super(name, factor);
   }

   public static U_s get() {
      return get(1);
   }

   public static synchronized U_s get(int mult) {
      String name = getEffectiveName(NAME, mult);
      double factor = getEffectiveFactor(FACTOR, mult);
      U_s units = (U_s) getUnits(name, factor);
      if (units == null)
         units = new U_s(name, factor);
      return units;
   }

   @Override
   public Qy<U_s> qy(double v) {
      return new Qy<>(v, this);
   }

}
