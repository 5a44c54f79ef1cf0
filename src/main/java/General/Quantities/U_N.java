/*
 * Supplies U_N units, a GU_Force with factor 1.0, reused through get and get(multiplier), and
 * wraps numbers in Qy values typed to U_N.
 */
package General.Quantities;

/**
 * Units Newton
 */
public class U_N extends GU_Force {

  private static final String NAME = "N";
  private static final double FACTOR = 1.0;

  protected U_N(String name, double factor) {
    super(name, factor);
  }

  public static U_N get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_N get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // The name and factor derived above form the lookup key. When nothing matches, a fresh object
    // is constructed.
    U_N units = (U_N)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_N(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_N>(value, this);
  }
}
