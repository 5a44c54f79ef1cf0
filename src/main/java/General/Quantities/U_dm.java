/*
 * Supplies U_dm units, a GU_Length with factor 10.0. Converting 3 of them to cm gives 3 × 100.0 /
 * 10.0 = 30.
 */
package General.Quantities;

/**
 * Units decimeter
 */
public class U_dm extends GU_Length {

  private static final String NAME = "dm";
  private static final double FACTOR = 10.0;

  protected U_dm(String name, double factor) {
    super(name, factor);
  }

  public static U_dm get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_dm get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // The derived name and factor select an existing object, and only a miss builds a new U_dm.
    U_dm units = (U_dm)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_dm(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_dm>(value, this);
  }
}
