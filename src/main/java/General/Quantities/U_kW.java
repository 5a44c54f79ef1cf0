/*
 * Supplies U_kW units, a GU_Power whose factor is written as 1.0/1000.0. Converting 2 of them to W
 * gives 2 × 1.0 / that factor, which is about 2000.
 */
package General.Quantities;

/**
 * Units Kilowatt
 */
public class U_kW extends GU_Power {

  private static final String NAME = "kW";
  private static final double FACTOR = 1.0/1000.0;

  protected U_kW(String name, double factor) {
    super(name, factor);
  }

  public static U_kW get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_kW get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // A null from getUnits is the only path to a new U_kW.
    U_kW units = (U_kW)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_kW(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_kW>(value, this);
  }
}
