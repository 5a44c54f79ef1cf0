/*
 * Supplies U_ly units, a GU_Length whose factor is the FACTOR constant. Converting n of them to cm
 * gives n × 100.0 / FACTOR, following the factor ratio in Qy.
 */
package General.Quantities;

/**
 * Units light years
 */
public class U_ly extends GU_Length {

  private static final String NAME = "ly";
  private static final double FACTOR = 1.0570234110813514e-16;

  protected U_ly(String name, double factor) {
    super(name, factor);
  }

  public static U_ly get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_ly get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // Existing units for this name and factor are returned, and construction is only the fallback.
    U_ly units = (U_ly)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_ly(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_ly>(value, this);
  }
}
