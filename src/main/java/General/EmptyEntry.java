/*
 * Entry that carries only a time in minutes and no other data; the no-argument form leaves the
 * time unset (NaN).
 */
package General;

public class EmptyEntry extends Entry
{
  public EmptyEntry()
  {
  }

  public EmptyEntry(TimeScale time)
  {
    this(time.getTimeInMinutes());
  }

  public EmptyEntry(double timeInMinutes)
  {
    super(timeInMinutes);
  }

  /**
   * Returns null when the time is unset (NaN), so callers must check the result.
   */
  public Object clone()
  {
    if (!Double.isNaN(timeInMinutes))
      return new EmptyEntry(timeInMinutes);
    else
      return null;
  }
}
