package General;

/**
 * Accepts the strings that a date mask matches whole with a date span touching the period from
 * start to end (a null bound is open).
 */
public class DateMaskStringFilter extends MaskStringFilter {

  private TimeScale start;
  private TimeScale end;

  public DateMaskStringFilter(DateMask mask, TimeScale start) {
    this(mask, start, null);
  }

  public DateMaskStringFilter(DateMask mask, TimeScale start, TimeScale end) {
    super(mask);
    this.start = start;
    this.end = end;
  }

  @Override
  protected boolean acceptMatch() {
    // Called only after the mask matched the whole string; the constructor takes a DateMask, so
    // the cast holds.
    return ((DateMask) mask).isInInterval(start, end);
  }
}
