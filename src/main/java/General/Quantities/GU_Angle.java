package General.Quantities;

/**
 * Base of the units of angle: they share the category MeasureCat.getAngle() and each
 * instance registers itself there when created.
 */
public abstract class GU_Angle extends Units<MeasureCat> {

   private static final MeasureCat CATEGORY = MeasureCat.getAngle();

   protected GU_Angle(String name, double factor) {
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
