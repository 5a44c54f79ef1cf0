/*
 * Base for time-stamped records: it holds one time in minutes, with NaN meaning unset. Time
 * changes go through set(double). The name builders prepend a lowercased station ursi and an
 * underscore to whatever TimeOrderedMetric's createName and createTempName return.
 */
package General;

public abstract class Entry extends TimeOrderedMetric
{
  /**
   * NaN marks an entry with no time; both toString and EmptyEntry.clone test for it.
   */
  protected double  timeInMinutes = Double.NaN;

  public Entry()
  {
  }

  public Entry(TimeScale time)
  {
    this(time.getTimeInMinutes());
  }

  public Entry(double timeInMinutes)
  {
    setTime(timeInMinutes);
  }

  public double getTimeInMinutes()
  {
    return timeInMinutes;
  }

  /**
   * Goes through set(double), which is public and can be overridden, so both ways of setting the
   * time share one path.
   */
  public void setTime(double timeInMinutes)
  {
    set(timeInMinutes);
  }

  /**
   * Adding to an unset time leaves it NaN, because NaN plus any value is NaN.
   */
  public void addTime(double value)
  {
    timeInMinutes += value;
  }

  /**
   * Returns null rather than text when no time is set.
   */
  public String toString()
  {
    String str = null;
    if (!Double.isNaN(timeInMinutes))
      str = new TimeScale(timeInMinutes).toString();
    return str;
  }

  /**
   * A null entry clears this time back to NaN instead of throwing.
   */
  public void set(Entry entry)
  {
    if (entry != null)
      set(entry.timeInMinutes);
    else
      clear();
  }

  public void set(double timeInMinutes)
  {
    this.timeInMinutes = timeInMinutes;
  }

  private void clear()
  {
    this.timeInMinutes = Double.NaN;
  }

  /**
   * The ursi is lowercased and joined with '_'; for example, ursi "AB12" gives "ab12_" followed by
   * the base name.
   */
  public String createFileName(AbstractStation station)
  {
    return createName(station.getUrsi().toLowerCase() + "_");
  }

  public String createTempFileName(AbstractStation station)
  {
    return createTempName(station.getUrsi().toLowerCase() + "_");
  }

  /**
   * Unlike the station or prefix variants, these return the base name with no prefix.
   */
  public String createFileName()
  {
    return super.createName();
  }

  public String createTempFileName()
  {
    return super.createTempName();
  }

  public String createName(AbstractStation station)
  {
    return createName(station.getUrsi().toLowerCase() + "_");
  }

  public String createTempName(AbstractStation station)
  {
    return createTempName(station.getUrsi().toLowerCase() + "_");
  }

  public String createName(AbstractStation station, String format)
  {
    return createName(station.getUrsi().toLowerCase() + "_", format);
  }

  public String createTempName(AbstractStation station, String format)
  {
    return createTempName(station.getUrsi().toLowerCase() + "_", 
                          format);
  }

  /**
   * Final, so every station variant above builds its prefixed name the same way: the prefix comes
   * first, then the base name.
   */
  public final String createName(String prefix)
  {
    return prefix + super.createName();
  }

  public final String createTempName(String prefix)
  {
    return prefix + super.createTempName();
  }

  public final String createName(String prefix, String format)
  {
    return prefix + super.createName(format);
  }

  public final String createTempName(String prefix, String format)
  {
    return prefix + super.createTempName(format);
  }
}
