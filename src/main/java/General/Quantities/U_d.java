/*
 * Supplies U_d units, a GU_Time whose factor is the FACTOR constant. Converting n of them to h
 * units gives n × U_h's factor / this factor.
 */
package General.Quantities;

/**
 * Units days
 */
public class U_d extends GU_Time {

  private static final String NAME = "day";
  private static final double FACTOR = 1.1574074074074073e-05;

  protected U_d(String name, double factor) {
    super(name, factor);
  }

  public static U_d get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_d get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // The lookup comes before construction, and both run under this class's lock.
    U_d units = (U_d)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_d(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_d>(value, this);
  }
}
