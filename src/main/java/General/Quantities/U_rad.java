/*
 * Angle unit "rad" whose factor is PI/180. get reuses an instance that getUnits finds or
 * constructs one, and qy attaches the unit to values.
 */
package General.Quantities;

public class U_rad extends GU_Angle {
   
   private static final String NAME = "rad";
   private static final double FACTOR = Math.PI/180.0;

   protected U_rad(String name, double factor) {
      super(name, factor);
   }

   public static U_rad get() {
      return get(1);
   }

   public static synchronized U_rad get(int mult) {
      String name = getEffectiveName(NAME, mult);
      // For example, get(2) gives "2rad" with factor PI/360, whereas get() passes 1 and leaves
      // both name and factor unchanged.
      double factor = getEffectiveFactor(FACTOR, mult);
      U_rad units = (U_rad) getUnits(name, factor);
      if(units == null) 
         units = new U_rad(name, factor);
      return units;
   }

   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }

}
