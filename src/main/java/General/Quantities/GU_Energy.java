package General.Quantities;

/**
 * Base of the units of energy: they share the category MeasureCat.getEnergy() and each
 * instance registers itself there when created.
 */
public abstract class GU_Energy extends Units<MeasureCat> {

   private static final MeasureCat CATEGORY = MeasureCat.getEnergy();

   protected GU_Energy(String name, double factor) {
      super(name, CATEGORY, factor);
      // Runs before the subclass constructor body, so getUnits already finds the unit while it is
      // still being built.
      MeasureCat.registerUnits(this);
   }

   /** Units of this category already registered under the name (or null). */
   protected static Units<?> getUnits(String name, double factor) {
      return getUnits(name, CATEGORY, factor);
   }

}
