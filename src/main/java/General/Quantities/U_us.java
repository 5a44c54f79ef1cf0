/*
 * Time unit at factor 1e6 whose name is the Greek letter mu followed by "sec". get reuses an
 * instance that getUnits finds or builds one, and qy wraps values with the unit.
 */
package General.Quantities;

public class U_us extends GU_Time {
   
   private static final String NAME = "\u03bcsec";
   private static final double FACTOR = 1e6;

   protected U_us(String name, double factor) {
      super(name, factor);
   }

   public static U_us get() {
      return get(1);
   }

   public static synchronized U_us get(int mult) {
      // The count goes in front of the name, so get(2) gives "2μsec" with factor 500000.
      String name = getEffectiveName(NAME, mult);
      double factor = getEffectiveFactor(FACTOR, mult);
      U_us units = (U_us) getUnits(name, factor);
      if(units == null) 
         units = new U_us(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
