package General;

/**
 * Distance between elements of a metric space.
 */
public interface Metric {

  /**
   * Distance from this element to obj; NaN when it is not defined.
   */
  public double dist(Object obj);

}
