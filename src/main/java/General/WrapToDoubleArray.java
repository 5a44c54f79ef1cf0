package General;

/**
 * A double[] seen as a DoubleArray (the array is not copied).
 */
public class WrapToDoubleArray implements DoubleArray {

  private double[] data;

  public WrapToDoubleArray(double[] data) {
    // Rejected at once so that size() and element() cannot fail later on null.
    if (data == null)
      throw new IllegalArgumentException("WrapToDoubleArray: data is null");
    this.data = data;
  }

  @Override
  public int size() {
    return data.length;
  }

  @Override
  public double element(int i) {
    return data[i];
  }

  /** The smallest element (NaN for an empty array). */
  @Override
  public double getMinData() {
    double min = Double.NaN;
    // NaN elements are passed over unless all are NaN, since every comparison with NaN is false.
    for (double v : data)
      if (Double.isNaN(min) || v < min)
        min = v;
    return min;
  }

  /** The largest element (NaN for an empty array). */
  @Override
  public double getMaxData() {
    double max = Double.NaN;
    // As in getMinData, NaN elements count only when all are NaN.
    for (double v : data)
      if (Double.isNaN(max) || v > max)
        max = v;
    return max;
  }

}
