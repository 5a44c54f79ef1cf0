/*
 * Supplies a U_code units object in the Count category with factor 1.0 and no multiplier, and
 * wraps numbers in Qy values typed to U_code.
 */
package General.Quantities;

public class U_code extends Units {

  private static final MeasureCat count = MeasureCat.getCount();

  private static final String NAME = "code";
  private static final double FACTOR = 1.0;

  protected U_code(String name, double factor) {
    super(name, count, factor);
    // registerUnits throws if "code" is already registered under any category.
    MeasureCat.registerUnits(this);
  }

  public static synchronized U_code get() {
    U_code units = (U_code)getUnits(NAME, count, FACTOR);

    if (units == null) {
      units = new U_code(NAME, FACTOR);
    }
    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_code>(value, this);
  }
}
