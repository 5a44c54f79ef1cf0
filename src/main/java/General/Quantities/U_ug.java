/*
 * Mass unit "ug" at factor 1e9. get returns an instance that getUnits finds or constructs one, and
 * qy tags values with the unit.
 */
package General.Quantities;

/**
 * Microgram: one kilogram is 1e9 ug.
 */
public class U_ug extends GU_Mass {
   
   private static final String NAME = "ug";
   private static final double FACTOR = 1e9;

   protected U_ug(String name, double factor) {
      super(name, factor);
   }

   public static U_ug get() {
      return get(1);
   }

   public static synchronized U_ug get(int mult) {
      String name = getEffectiveName(NAME, mult);
      // get(3) gives "3ug" with factor 1e9/3, about 3.33e8, while a mult of zero or less throws
      // IllegalArgumentException before any lookup.
      double factor = getEffectiveFactor(FACTOR, mult);
      U_ug units = (U_ug) getUnits(name, factor);
      if(units == null) 
         units = new U_ug(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
