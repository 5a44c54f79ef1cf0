/*
 * Supplies U_MHz units, a GU_Frequency with factor 1e-6. Converting 5 of them to GHz gives 5 ×
 * 1e-9 / 1e-6, which is about 0.005.
 */
package General.Quantities;

/**
 * Units MHz
 */
public class U_MHz extends GU_Frequency {

  private static final String NAME = "MHz";
  private static final double FACTOR = 0.000001;

  protected U_MHz(String name, double factor) {
    super(name, factor);
  }

  public static U_MHz get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_MHz get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // The lookup and any construction run under the class lock of this static synchronized method,
    // so they act as one step.
    U_MHz units = (U_MHz)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_MHz(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_MHz>(value, this);
  }
}
