package General.Quantities;

/**
 * Count of items, registered directly in the count category. It has no multiplier form.
 */
public class U_count extends Units<MeasureCat> {
   
   /**
    * Unlike the units with a GU_ base, this class looks up and registers in its category by
    * itself.
    */
   private static final MeasureCat count = MeasureCat.getCount();
   
   private static final String NAME ="count";
   
   private static final double FACTOR = 1.0;
   
   protected U_count(String name, double factor) {
      // The unit is registered right after construction, so the next get() finds it instead of
      // creating another.
      super(name, count, factor);
      MeasureCat.registerUnits(this);
   }

   /**
    * Synchronized so only one "count" instance gets registered. The lookup throws if "count" is
    * already registered with another factor.
    */
   public static synchronized U_count get() {
      U_count units = (U_count) getUnits(NAME, count, FACTOR);
      // Creating registers the unit, so every later call returns this same instance.
      if(units == null)
         units = new U_count(NAME, FACTOR);
      return units;
   }

   @Override
   public Qy<U_count> qy(double v) {
      return new Qy<>(v, this);
   }

}
