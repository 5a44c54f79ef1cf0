/*
 * Dimensionless unit "number" in the count category, at factor 1.0 with no multiplier form; its
 * constructor registers each new instance with MeasureCat.
 */
package General.Quantities;

public class U_number extends Units {
   
   private static final MeasureCat count = MeasureCat.getCount();
   
   private static final String NAME ="number";
   
   private static final double FACTOR = 1.0;
   
   protected U_number(String name, double factor) {
      super(name, count, factor);
      MeasureCat.registerUnits(this);
   }

   public static synchronized U_number get() {
      // If "number" is already registered in count with a factor other than 1.0, getUnits throws
      // IllegalArgumentException; if it is absent, the result is null and a new instance is built.
      U_number units = (U_number) getUnits(NAME, count, FACTOR);
      if(units == null)
         units = new U_number(NAME, FACTOR);
      return units;
   }

   @Override
   public Qy qy(double v) {
      return new Qy<>(v, this);
   }

}
