/*
 * Length unit "pc" with a small fixed factor. get reuses an instance that getUnits finds or builds
 * one, and qy wraps values with the unit.
 */
package General.Quantities;

public class U_pc extends GU_Length {
   
   private static final String NAME = "pc";
   private static final double FACTOR = 3.24041511674234e-17;

   protected U_pc(String name, double factor) {
      super(name, factor);
   }

   public static U_pc get() {
      return get(1);
   }

   public static synchronized U_pc get(int mult) {
      String name = getEffectiveName(NAME, mult);
      // get(2) gives the name "2pc" and halves the factor, while a mult that is zero or negative
      // is rejected by checkMultiplier.
      double factor = getEffectiveFactor(FACTOR, mult);
      U_pc units = (U_pc) getUnits(name, factor);
      if(units == null) 
         units = new U_pc(name, factor);
      return units;
   }
   
   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
