/*
 * Supplies U_Re units, a GU_Length whose factor is the FACTOR constant. A Qy converts n of these
 * to cm as n × 100.0 / FACTOR, following the factor ratio in convert.
 */
package General.Quantities;

/**
 * Units Earth Radius
 */
public class U_Re extends GU_Length {

  private static final String NAME = "Re";
  private static final double FACTOR = 1.5678552054360676e-07;

  protected U_Re(String name, double factor) {
    super(name, factor);
  }

  public static U_Re get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_Re get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // An existing object for this name and factor is returned in preference to constructing a new
    // one.
    U_Re units = (U_Re)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_Re(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_Re>(value, this);
  }
}
