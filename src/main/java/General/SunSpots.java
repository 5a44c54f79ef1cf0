package General;

import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The (12-month smoothed) sunspot number of a month, from the resource sunspots.txt: lines
 * "year month number", with a fourth field P on predicted values; lines starting with # are
 * comments. A month that the table lacks is not available (its number is NaN).
 */
public class SunSpots {

  private static final String DATA_RESOURCE = "/sunspots.txt";

  private static Hashtable<Integer, SunSpots> table = null;

  private final float number;
  private final boolean available;
  private final boolean predicted;

  private SunSpots(float number, boolean available, boolean predicted) {
    this.number = number;
    this.available = available;
    this.predicted = predicted;
  }

  /** The sunspot number of the month (UT) of the time. */
  public static SunSpots get(TimeScale time) {
    load();
    // Calendar months count from 0, the table's months from 1.
    SunSpots s = table.get(key(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1));
    return s != null ? s : new SunSpots(Float.NaN, false, false);
  }

  private static int key(int year, int month) {
    // Months counted from year 0: March 2005 gives 2005*12 + 2 = 24062.
    return year * 12 + month - 1;
  }

  public float getNumber() {
    return number;
  }

  public boolean isAvailable() {
    return available;
  }

  public boolean isPredicted() {
    return predicted;
  }

  private static synchronized void load() {
    if (table != null) {
      return;
    }
    Hashtable<Integer, SunSpots> t = new Hashtable<Integer, SunSpots>();
    try {
      Vector<String[]> lines = CopyUtil.resourceDataLines(DATA_RESOURCE);
      if (lines != null) {
        for (String[] v : lines) {
          int year = Integer.parseInt(v[0]);
          int month = Integer.parseInt(v[1]);
          float n = Float.parseFloat(v[2]);
          // A fourth field other than P leaves the value marked as not predicted.
          boolean p = v.length > 3 && v[3].equalsIgnoreCase("P");
          t.put(key(year, month), new SunSpots(n, true, p));
        }
      }
    } catch (IOException | RuntimeException e) {
      throw new RuntimeException("SunSpots: cannot read " + DATA_RESOURCE + ": " + e);
    }
    // The table is assigned only after a full read, so a failed read leaves it null and the next
    // get tries again.
    table = t;
  }

}
