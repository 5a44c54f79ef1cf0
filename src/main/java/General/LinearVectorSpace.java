package General;

/**
 * Operations a linear vector space must support.
 */
public interface LinearVectorSpace {
  /**
   * add takes Object, so each implementation decides which argument types it accepts.
   */
  void zero();
  void scalar(double value);
  void add(Object obj);
}
