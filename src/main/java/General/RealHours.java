package General;

import java.util.Calendar;

/**
 * Time of day in hours with their fraction (from 0 to 24).
 */
public class RealHours {

  private double hours;

  /** The time of day (UT) of the time. */
  public RealHours(TimeScale ut) {
    this(ut.get(Calendar.HOUR_OF_DAY) + ut.get(Calendar.MINUTE) / 60.0
         + ut.get(Calendar.SECOND) / 3600.0 + ut.get(Calendar.MILLISECOND) / 3600000.0);
  }

  /** The hours brought into 0 to 24, e.g. 25.5 gives 1.5 and -1 gives 23. */
  public RealHours(double hours) {
    // The % operator keeps the sign of the dividend, so -1 stays -1 here and the next line adds
    // 24.
    hours = hours % 24.0;
    this.hours = hours < 0.0 ? hours + 24.0 : hours;
  }

  public double getRealHours() {
    return hours;
  }

  @Override
  public String toString() {
    return Double.toString(hours);
  }

}
