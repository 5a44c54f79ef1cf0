/*
 * Supplies U_V units, a GU_ElectricPotential with factor 1.0. With kV at 0.001, 230 of them
 * convert to 230 × 0.001 / 1.0, which is about 0.23 kV.
 */
package General.Quantities;

/**
 * Units Voltage
 */
public class U_V extends GU_ElectricPotential {

  private static final String NAME = "V";
  private static final double FACTOR = 1.0;

  protected U_V(String name, double factor) {
    super(name, factor);
  }

  public static U_V get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_V get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // Construction runs only when getUnits gives null, and it runs under the class lock of this
    // synchronized method.
    U_V units = (U_V)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_V(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_V>(value, this);
  }
}
