/*
 * Supplies U_C units objects, a GU_ElectricCharge with factor 1.0, and wraps numbers in Qy values
 * typed to U_C so the units travel with the value.
 */
package General.Quantities;

/**
 * Units Coulomb
 */
public class U_C extends GU_ElectricCharge {

  private static final String NAME = "C";
  private static final double FACTOR = 1.0;

  protected U_C(String name, double factor) {
    super(name, factor);
  }

  public static U_C get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_C get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // Because get is static synchronized, this lookup and any construction that follows run as one
    // step per class for concurrent callers.
    U_C units = (U_C)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_C(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_C>(value, this);
  }
}
