package General.Quantities;

/**
 * Base of the units of force: they share the category MeasureCat.getForce() and each
 * instance registers itself there when created.
 */
public abstract class GU_Force extends Units<MeasureCat> {

   private static final MeasureCat CATEGORY = MeasureCat.getForce();

   protected GU_Force(String name, double factor) {
      super(name, CATEGORY, factor);
      MeasureCat.registerUnits(this);
   }

   /** Units of this category already registered under the name (or null). */
   protected static Units<?> getUnits(String name, double factor) {
      // Only this category is searched; a unit of the same name elsewhere is not returned.
      return getUnits(name, CATEGORY, factor);
   }

}
