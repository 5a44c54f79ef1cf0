/*
 * Power unit whose registered name is "mW", at factor 1e3. get reuses an instance that getUnits
 * finds or creates one, and qy attaches the unit to a value.
 */
package General.Quantities;

public class U_miW extends GU_Power {
   
   private static final String NAME = "mW";
   
   private static final double FACTOR = 1e3;

   protected U_miW(String name, double factor) {
      super(name, factor);
   }

   public static U_miW get() {
      return get(1);
   }

   public static synchronized U_miW get(int mult) {
      String name = getEffectiveName(NAME, mult);
      // For get(5) the name is "5mW" and the factor is 1e3/5 = 200, while a mult of zero or less
      // throws IllegalArgumentException.
      double factor = getEffectiveFactor(FACTOR, mult);
      U_miW units = (U_miW) getUnits(name, factor);
      if(units == null) 
         units = new U_miW(name, factor);
      return units;
   }

   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }

}
