/*
 * Electric-current unit "mA" at factor 1e3, obtained through get, which reuses an instance that
 * getUnits finds or else builds one; qy wraps a double with this unit.
 */
package General.Quantities;

public class U_mA extends GU_ElectricCurrent {
   
   private static final String NAME = "mA";
   private static final double FACTOR = 1e3;

   protected U_mA(String name, double factor) {
      super(name, factor);
   }

   public static U_mA get() {
      return get(1);
   }

   public static synchronized U_mA get(int mult) {
      String name = getEffectiveName(NAME, mult);
      // get(2) gives "2mA" with factor 1e3/2 = 500, and any mult of zero or less is rejected with
      // IllegalArgumentException.
      double factor = getEffectiveFactor(FACTOR, mult);
      U_mA units = (U_mA) getUnits(name, factor);
      if(units == null) 
         units = new U_mA(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
