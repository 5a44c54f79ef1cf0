/*
 * Electric-potential unit "mV" at factor 1e3. get returns an instance that getUnits finds or
 * builds a new one, and qy turns a plain double into a quantity in these units.
 */
package General.Quantities;

public class U_mV extends GU_ElectricPotential {
   
   private static final String NAME = "mV";
   private static final double FACTOR = 1e3;

   protected U_mV(String name, double factor) {
      super(name, factor);
   }

   public static U_mV get() {
      return get(1);
   }

   /**
    * Synchronized on this class, so a lookup and the construction that follows a null result
    * cannot interleave with another thread's call to this get.
    */
   public static synchronized U_mV get(int mult) {
      String name = getEffectiveName(NAME, mult);
      double factor = getEffectiveFactor(FACTOR, mult);
      U_mV units = (U_mV) getUnits(name, factor);
      if(units == null) 
         units = new U_mV(name, factor);
      return units;
   }

   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }
   
}
