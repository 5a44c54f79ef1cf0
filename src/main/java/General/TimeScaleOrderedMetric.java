package General;

/**
 * A time (TimeScale) as an element of a time ordered metric space; null time is undefined.
 */
public class TimeScaleOrderedMetric extends TimeOrderedMetric {

  private TimeScale time;

  public TimeScaleOrderedMetric(TimeScale time) {
    this.time = time;
  }

  @Override
  public double getTimeInMinutes() {
    // A null time gives NaN rather than a NullPointerException; NaN compares false with every
    // number.
    return time == null ? Double.NaN : time.getTimeInMinutes();
  }

}
