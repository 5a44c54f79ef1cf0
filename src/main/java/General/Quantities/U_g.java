/*
 * Supplies U_g units, a GU_Mass with factor 1000.0. Converting 1500 of them to kg gives 1500 × 1.0
 * / 1000.0 = 1.5.
 */
package General.Quantities;

/**
 * Units grams
 */
public class U_g extends GU_Mass {

  private static final String NAME = "g";
  private static final double FACTOR = 1000.0;

  protected U_g(String name, double factor) {
    super(name, factor);
  }

  public static U_g get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_g get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // Construction is the fallback when getUnits returns null for this name and factor.
    U_g units = (U_g)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_g(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_g>(value, this);
  }
}
