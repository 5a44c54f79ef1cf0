package General.Quantities;

/**
 * Base of the units of time: they share the category MeasureCat.getTime() and each
 * instance registers itself there when created.
 */
public abstract class GU_Time extends Units<MeasureCat> {

   private static final MeasureCat CATEGORY = MeasureCat.getTime();

   protected GU_Time(String name, double factor) {
      super(name, CATEGORY, factor);
      // Registration is done in this base constructor, so a subclass needs no call of its own and
      // cannot skip it.
      MeasureCat.registerUnits(this);
   }

   /** Units of this category already registered under the name (or null). */
   protected static Units<?> getUnits(String name, double factor) {
      return getUnits(name, CATEGORY, factor);
   }

}
