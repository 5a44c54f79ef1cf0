/*
 * Supplies U_h units, a GU_Time whose factor is the FACTOR constant, and wraps numbers in Qy
 * values typed to U_h, so later conversions scale by factor ratios.
 */
package General.Quantities;

/**
 * Units hours
 */
public class U_h extends GU_Time {

  private static final String NAME = "h";
  private static final double FACTOR = 0.0002777777777777778;

  protected U_h(String name, double factor) {
    super(name, factor);
  }

  public static U_h get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_h get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // Reuse comes before construction, and static synchronized serializes both per class.
    U_h units = (U_h)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_h(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_h>(value, this);
  }
}
