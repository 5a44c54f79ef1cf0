package General;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;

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
    SunSpots s = table.get(key(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1));
    return s != null ? s : new SunSpots(Float.NaN, false, false);
  }

  private static int key(int year, int month) {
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
    InputStream in = SunSpots.class.getResourceAsStream(DATA_RESOURCE);
    if (in != null) {
      try (BufferedReader br = new BufferedReader(new InputStreamReader(in, "US-ASCII"))) {
        String line;
        while ((line = br.readLine()) != null) {
          line = line.trim();
          if (line.length() == 0 || line.startsWith("#")) {
            continue;
          }
          StringTokenizer st = new StringTokenizer(line);
          int year = Integer.parseInt(st.nextToken());
          int month = Integer.parseInt(st.nextToken());
          float n = Float.parseFloat(st.nextToken());
          boolean p = st.hasMoreTokens() && st.nextToken().equalsIgnoreCase("P");
          t.put(key(year, month), new SunSpots(n, true, p));
        }
      } catch (IOException | RuntimeException e) {
        throw new RuntimeException("SunSpots: cannot read " + DATA_RESOURCE + ": " + e);
      }
    }
    table = t;
  }

}
