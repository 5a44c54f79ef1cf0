package General.Quantities;

/**
 * Base of the units of electric potential: they share the category MeasureCat.getElectricPotential() and each
 * instance registers itself there when created.
 */
public abstract class GU_ElectricPotential extends Units<MeasureCat> {

   /**
    * Fixed once when the class loads; all electric potential units share this single category
    * object.
    */
   private static final MeasureCat CATEGORY = MeasureCat.getElectricPotential();

   protected GU_ElectricPotential(String name, double factor) {
      super(name, CATEGORY, factor);
      MeasureCat.registerUnits(this);
   }

   /** Units of this category already registered under the name (or null). */
   protected static Units<?> getUnits(String name, double factor) {
      return getUnits(name, CATEGORY, factor);
   }

}
