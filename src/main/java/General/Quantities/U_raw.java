/*
 * Count-category unit "raw" at factor 1.0 with no multiplier form; the constructor registers each
 * newly built instance with MeasureCat.
 */
package General.Quantities;

public class U_raw extends Units {

   private static final MeasureCat count = MeasureCat.getCount();
   
   private static final String NAME = "raw";
   
   private static final double FACTOR = 1.0;
   
   protected U_raw(String name, double factor) {

      super(name, count, factor);
      MeasureCat.registerUnits(this);
    
   }

   public static synchronized U_raw get() {
      
      // Null here means "raw" is not yet in count, which leads to construction; if "raw" is
      // already there with a different factor, getUnits throws instead.
      U_raw units = (U_raw) getUnits(NAME, count, FACTOR);
      if (units==null) {
         units = new U_raw(NAME, FACTOR);
      }
      
      return units;

   }

   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }

}
