package General;

/**
 * Type of an interval, by which of its ends are included:
 * 0 - closed [a,b], 1 - open (a,b), 2 - only the left end included [a,b),
 * 3 - only the right end included (a,b].
 */
public class IntervalType {

  /**
   * Holds a code from 0 to 3; defaults to 0, the closed interval.
   */
  protected int type = 0;

  public boolean leftIncluded() {
    return type == 0 || type == 2;
  }

  public boolean rightIncluded() {
    return type == 0 || type == 3;
  }

  public void setLeftIncluded(boolean included) {
    // Keeps the other end as it is; for example, closing the left end of type 1 (a,b) gives type 2
    // [a,b).
    type = code(included, rightIncluded());
  }

  public void setRightIncluded(boolean included) {
    type = code(leftIncluded(), included);
  }

  /**
   * The inverse of leftIncluded/rightIncluded: (false, true) gives 3.
   */
  private static int code(boolean left, boolean right) {
    return left ? (right ? 0 : 2) : (right ? 3 : 1);
  }

  public int getType() {
    return type;
  }

}
