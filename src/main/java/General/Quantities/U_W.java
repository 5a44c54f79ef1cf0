/*
 * Supplies U_W units, a GU_Power with factor 1.0, and wraps numbers in Qy values typed to U_W.
 * 1500 of them are 1500 × 0.001, which is about 1.5 kW.
 */
package General.Quantities;

/**
 * Units Watt
 */
public class U_W extends GU_Power {

  private static final String NAME = "W";
  private static final double FACTOR = 1.0;

  protected U_W(String name, double factor) {
    super(name, factor);
  }

  public static U_W get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_W get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // Reuse is tried first, and a null result leads to a new U_W.
    U_W units = (U_W)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_W(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_W>(value, this);
  }
}
