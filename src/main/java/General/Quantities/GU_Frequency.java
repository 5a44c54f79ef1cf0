package General.Quantities;

/**
 * Base of the units of frequency: they share the category MeasureCat.getFrequency() and each
 * instance registers itself there when created.
 */
public abstract class GU_Frequency extends Units<MeasureCat> {

   private static final MeasureCat CATEGORY = MeasureCat.getFrequency();

   /**
    * Subclasses pass their factor relative to the base of the category; U_kHz passes 0.001.
    */
   protected GU_Frequency(String name, double factor) {
      super(name, CATEGORY, factor);
      MeasureCat.registerUnits(this);
   }

   /** Units of this category already registered under the name (or null). */
   protected static Units<?> getUnits(String name, double factor) {
      return getUnits(name, CATEGORY, factor);
   }

}
