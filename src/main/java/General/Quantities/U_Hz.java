/*
 * Supplies U_Hz units, a GU_Frequency with factor 1.0. With MHz at 1e-6, 2500000 of these convert
 * to 2500000 × 1e-6 / 1.0, which is about 2.5 MHz.
 */
package General.Quantities;

/**
 * Units of frequency HertZ
 */
public class U_Hz extends GU_Frequency {

  private static final String NAME = "Hz";
  private static final double FACTOR = 1.0;

  protected U_Hz(String name, double factor) {
    super(name, factor);
  }

  public static U_Hz get() {
    return get(1);
  }

  // The class is not final!!!

  public static synchronized U_Hz get(int multiplier) {

    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);

    // Construction happens only when getUnits returns null for this name and factor, so a found
    // object is always handed back as it is.
    U_Hz units = (U_Hz)getUnits(effectiveName, effectiveFactor);

    if (units == null) {
      units = new U_Hz(effectiveName, effectiveFactor);
    }

    return units;
  }

  @Override
  public Qy qy(double value) {
    return new Qy<U_Hz>(value, this);
  }
}
