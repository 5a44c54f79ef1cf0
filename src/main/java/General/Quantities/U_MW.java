/*
 * Supplies U_MW units, a GU_Power with factor 1e-6. Converting 2 of them to kW gives 2 × 0.001 /
 * 0.000001, which is about 2000.
 */
package General.Quantities;

/**
 * Units Megawatt
 */
public class U_MW extends GU_Power {

  private static final String NAME = "MW";
  private static final double FACTOR = 0.000001;

  protected U_MW(String name, double factor) {
    super(name, factor);
  }

  public static U_MW get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_MW get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // A null result from getUnits is the only path to building a new U_MW.
    U_MW units = (U_MW)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_MW(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_MW>(value, this);
  }
}
