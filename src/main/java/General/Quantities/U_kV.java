/*
 * Supplies U_kV units, a GU_ElectricPotential with factor 0.001. Converting 0.4 of them to V units
 * gives 0.4 × 1.0 / 0.001, which is about 400.
 */
package General.Quantities;

/**
 * Units kiloVoltage
 */
public class U_kV extends GU_ElectricPotential {

  private static final String NAME = "kV";
  private static final double FACTOR = 0.001;

  protected U_kV(String name, double factor) {
    super(name, factor);
  }

  public static U_kV get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_kV get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // The lookup and construction run under this class's lock, so concurrent get calls do not
    // interleave them.
    U_kV units = (U_kV)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_kV(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_kV>(value, this);
  }
}
