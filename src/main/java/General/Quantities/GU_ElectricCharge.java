package General.Quantities;

/**
 * Base of the units of electric charge: they share the category MeasureCat.getElectricCharge() and each
 * instance registers itself there when created.
 */
public abstract class GU_ElectricCharge extends Units<MeasureCat> {

   private static final MeasureCat CATEGORY = MeasureCat.getElectricCharge();

   protected GU_ElectricCharge(String name, double factor) {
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
