/*
 * Supplies U_A units objects, a GU_ElectricCurrent with factor 1.0, and qy wraps a number in a Qy
 * typed to U_A. With kA at 0.001, 2 of these convert to 2 × 0.001 / 1.0 = 0.002 kA.
 */
package General.Quantities;

/**
 * Units Ampere
 */
public class U_A extends GU_ElectricCurrent {

  private static final String NAME = "A";
  private static final double FACTOR = 1.0;

  protected U_A(String name, double factor) {
    super(name, factor);
  }

  public static U_A get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_A get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // An existing object for this name and factor is reused, and only a null result leads to
    // construction.
    U_A units = (U_A)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_A(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_A>(value, this);
  }
}
