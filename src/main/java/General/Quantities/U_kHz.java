/*
 * Supplies kilohertz units with base factor 0.001: get(mult) builds the name and factor for the
 * multiplier, reuses the instance registered under them or creates one that GU_Frequency's
 * constructor registers; get is synchronized so none is created twice.
 */
package General.Quantities;

/**
 * Kilohertz: one hertz is 1e-3 kHz.
 */
public class U_kHz extends GU_Frequency {

   private static final String NAME = "kHz";
   private static final double FACTOR = 0.001;

   protected U_kHz(String name, double factor) {
      super(name, factor);
   }

   public static U_kHz get() {
      return get(1);
   }

   public static synchronized U_kHz get(int mult) {
      String name = getEffectiveName(NAME, mult);
      double factor = getEffectiveFactor(FACTOR, mult);
      U_kHz units = (U_kHz) getUnits(name, factor);
      if (units == null)
         units = new U_kHz(name, factor);
      return units;
   }

   @Override
   public Qy<U_kHz> qy(double v) {
      return new Qy<>(v, this);
   }

}
