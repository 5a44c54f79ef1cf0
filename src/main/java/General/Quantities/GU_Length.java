package General.Quantities;

/**
 * Base of the units of length: they share the category MeasureCat.getLength() and each
 * instance registers itself there when created.
 */
public abstract class GU_Length extends Units<MeasureCat> {

   private static final MeasureCat CATEGORY = MeasureCat.getLength();

   protected GU_Length(String name, double factor) {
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
