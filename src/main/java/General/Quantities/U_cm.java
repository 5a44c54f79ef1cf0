/*
 * Supplies U_cm units, a GU_Length with factor 100.0. Converting 25 of them to dm gives 25 × 10.0
 * / 100.0 = 2.5.
 */
package General.Quantities;

/**
 * Units centimeter
 */
public class U_cm extends GU_Length {

  private static final String NAME = "cm";
  private static final double FACTOR = 100.0;

  protected U_cm(String name, double factor) {
    super(name, factor);
  }

  public static U_cm get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_cm get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // A units object already matching this name and factor is handed back instead of a new one.
    U_cm units = (U_cm)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_cm(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_cm>(value, this);
  }
}
