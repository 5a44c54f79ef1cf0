package General;

/**
 * An object that has a time; NaN minutes mean an undefined time.
 */
public interface TimeMarked {

  /**
   * TimeScale compares this with its own minutes since 1970.01.01 UT.
   */
  public double getTimeInMinutes();

}
