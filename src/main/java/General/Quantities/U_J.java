/*
 * Supplies U_J units, a GU_Energy with factor 1.0, through get and get(multiplier), and builds Qy
 * values typed to U_J from plain numbers via qy.
 */
package General.Quantities;

/**
 * Units Joule
 */
public class U_J extends GU_Energy {

  private static final String NAME = "J";
  private static final double FACTOR = 1.0;

  protected U_J(String name, double factor) {
    super(name, factor);
  }

  public static U_J get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_J get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // The cast assumes getUnits returns a U_J for this name. A null result falls through to the
    // construction below.
    U_J units = (U_J)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_J(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_J>(value, this);
  }
}
