/*
 * Length unit "m" at factor 1.0. get returns whatever getUnits finds for the name and factor,
 * constructs a new U_m only when that lookup gives null, and qy pairs a value with the unit.
 */
package General.Quantities;

public class U_m extends GU_Length {
   
   private static final String NAME = "m";
   private static final double FACTOR = 1.0;

   protected U_m(String name, double factor) {
      super(name, factor);
   }

   public static U_m get() {
      return get(1);
   }

   public static synchronized U_m get(int mult) {
      // For example, get(4) gives the name "4m" with factor 0.25, and a mult of zero or less
      // throws IllegalArgumentException.
      String name = getEffectiveName(NAME, mult);
      double factor = getEffectiveFactor(FACTOR, mult);
      U_m units = (U_m) getUnits(name, factor);
      if(units == null) 
         units = new U_m(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
