/*
 * Supplies U_kg units, a GU_Mass with factor 1.0. Converting 2 of them to g gives 2 × 1000.0 / 1.0
 * = 2000.
 */
package General.Quantities;

/**
 * Units kilograms
 */
public class U_kg extends GU_Mass {

  private static final String NAME = "kg";
  private static final double FACTOR = 1.0;

  protected U_kg(String name, double factor) {
    super(name, factor);
  }

  public static U_kg get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_kg get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // The lookup key is the derived name and factor. A match is reused, and a miss builds a new
    // U_kg.
    U_kg units = (U_kg)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_kg(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_kg>(value, this);
  }
}
