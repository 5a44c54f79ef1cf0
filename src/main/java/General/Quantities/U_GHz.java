/*
 * Supplies U_GHz units, a GU_Frequency whose factor is 1e-9. Converting 3 of them to the
 * factor-1.0 Hz units gives 3 × 1.0 / 1e-9, which is about 3e9.
 */
package General.Quantities;

public class U_GHz extends GU_Frequency {

  private static final String NAME = "GHz";
  private static final double FACTOR = 0.000000001;

  protected U_GHz(String name, double factor) {
    super(name, factor);
  }

  public static U_GHz get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_GHz get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // A units object already known for this derived name and factor is returned instead of a new
    // one.
    U_GHz units = (U_GHz)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_GHz(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_GHz>(value, this);
  }
}
