/*
 * Time unit "ms" at factor 1e3. get returns an instance that getUnits finds or constructs one, and
 * qy pairs values with the unit.
 */
package General.Quantities;

public class U_ms extends GU_Time {
   
   private static final String NAME = "ms";
   private static final double FACTOR = 1e3;

   protected U_ms(String name, double factor) {
      super(name, factor);
   }

   public static U_ms get() {
      return get(1);
   }

   /**
    * The lock is this class's own, so get calls for U_ms run one at a time with each other but not
    * with get calls on other unit classes.
    */
   public static synchronized U_ms get(int mult) {
      String name = getEffectiveName(NAME, mult);
      double factor = getEffectiveFactor(FACTOR, mult);
      U_ms units = (U_ms) getUnits(name, factor);
      if(units == null) 
         units = new U_ms(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
