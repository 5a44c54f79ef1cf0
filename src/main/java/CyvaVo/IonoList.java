package CyvaVo;

import General.SearchResult;

import java.util.Vector;

/**
 * The times of the records of a list, as strings "yyyy.MM.dd (DDD) HH:mm:ss.SSS" in ascending
 * order, to find whether a time is among them.
 */
public class IonoList
{
  /**
   * Fixed-width, zero-padded fields make string order the same as time order, which search relies
   * on.
   */
  public static final String TIME_PATTERN = "yyyy.MM.dd (DDD) HH:mm:ss.SSS";

  private final Vector<String> times = new Vector<String>();

  /**
   * Callers must add in ascending order; nothing here sorts.
   */
  public void add(String timeString)
  {
    times.addElement(timeString);
  }

  public int size()
  {
    return times.size();
  }

  public SearchResult search(String timeString)
  {
    return search(timeString, 0);
  }

  /**
   * Looks for timeString from index from on.
   * @return whether it is there, and its index, or the index of the first later time
   */
  public SearchResult search(String timeString, int from)
  {
    // A negative start counts as 0, and the scan is linear from there.
    int i = Math.max(from, 0);
    while (i < times.size() && times.elementAt(i).compareTo(timeString) < 0) i++;
    // The index equals size() when every stored time is earlier.
    return new SearchResult(i < times.size() && times.elementAt(i).equals(timeString), i);
  }
}
