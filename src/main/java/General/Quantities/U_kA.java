/*
 * Supplies U_kA units, a GU_ElectricCurrent with factor 0.001. Converting 3 of them to A units
 * gives 3 × 1.0 / 0.001, which is about 3000.
 */
package General.Quantities;

/**
 * Units kiloAmpere
 */
public class U_kA extends GU_ElectricCurrent {

  private static final String NAME = "kA";
  private static final double FACTOR = 0.001;

  protected U_kA(String name, double factor) {
    super(name, factor);
  }

  public static U_kA get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_kA get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // Any object getUnits already holds for this name and factor is returned. Otherwise a new U_kA
    // is constructed.
    U_kA units = (U_kA)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_kA(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_kA>(value, this);
  }
}
