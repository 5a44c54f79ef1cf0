/*
 * Holds a numeric value together with the units it is expressed in and does arithmetic on it in
 * place. Every incoming value is first converted into this quantity's units by convert, and get
 * converts the stored value out into the requested units. The mutators return this so calls can be
 * chained.
 */
package General.Quantities;

/**
 * You may use instances of this class as parameters and receive from them quantities.
 */
public class Qy<T extends Units> {

  private static final double small = 0.0000001;

  protected double value = Double.NaN;
  protected T units = null;

  public Qy() {
  }

  protected Qy(double value, T units) {
    this.value = value;
    this.units = units;
  }

  public double get(Units out) {
    return convert(value, units, out);
  }

  public Qy<T> put(Qy<? extends Units> quantity) {
    return put(quantity.value, quantity.units);
  }

  public Qy<T> zero() {
    value = 0;
    return this;
  }

  public final Qy<T> add(Qy<? extends Units> quantity) {
    return add(quantity.value, quantity.units);
  }

  public final Qy<T> sub(Qy<? extends Units> quantity) {
    return sub(quantity.value, quantity.units);
  }

  public Qy<T> scalar(double scalar) {
    value *= scalar;
    return this;
  }

  public Qy<T> put(double value, Units in) {
    this.value = convert(value, in, units);
    return this;
  }

  public Qy<T> add(double value, Units in) {
    this.value += convert(value, in, units);
    return this;
  }

  public Qy<T> sub(double value, Units in) {
    this.value -= convert(value, in, units);
    return this;
  }

  /**
   * Units of different categories throw. Otherwise the value is scaled by the out factor over the
   * in factor, so 3 cm to dm gives 3 × 10 / 100 = 0.3. A result just below a whole number, within
   * small, snaps up to it: 2.99999999 becomes 3.0, while 3.00000001 stays as it is.
   */
  private static double convert(double value, Units in, Units out) {
    if (in.getCategory() != out.getCategory()) {
      throw new IllegalArgumentException("Quantity.convert: incompatible units!");
    }
    if (in != out) {
      value *= out.getFactor() / in.getFactor();
      //  small error correction :
      double rintValue = Math.rint(value);
      if (value > rintValue - small && value < rintValue) {
        return rintValue;
      } else {
        return value;
      }
    } else {
      return value;
    }
  }

  public T getUnits() {
    return units;
  }

  public String getName() {
    return units.getName();
  }
}
