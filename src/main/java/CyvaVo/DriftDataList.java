package CyvaVo;

import General.AbstractStation;
import General.PersistentEntry;

import java.util.Vector;

/**
 * The drift data loaded, by station and time: for each sounding its DFT (type 0), SKY (type 1)
 * and DVL (type 2) record, in order of time.
 */
public class DriftDataList
{
  public static final int DFT = 0;
  public static final int SKY = 1;
  public static final int DVL = 2;
  /**
   * This is one tenth of a second in minutes. Records of one station this close in time are one
   * sounding.
   */
  private static final double SAME_TIME_MIN = 1.0 / 600.0;

  private final Vector<Item> items = new Vector<Item>();

  private static class Item
  {
    AbstractStation station;
    double timeInMinutes;
    PersistentEntry[] entries = new PersistentEntry[3];
  }

  /** Empties the list. */
  public void initData()
  {
    items.removeAllElements();
  }

  /**
   * Puts the record of the type (DFT, SKY, DVL) of the station at the time of entry.
   * @return false when the sounding already has a record of that type
   */
  public boolean add(PersistentEntry entry, int type, AbstractStation station)
  {
    // type must be DFT, SKY or DVL; any other index throws at the entries array.
    double time = entry.getTimeInMinutes();
    int i = 0;
    while (i < items.size() && items.elementAt(i).timeInMinutes < time - SAME_TIME_MIN) i++;
    for (int k = i; k < items.size() && items.elementAt(k).timeInMinutes <= time + SAME_TIME_MIN; k++)
    {
      Item item = items.elementAt(k);
      // Stations are matched by URSI code, not by object identity.
      if (item.station.getUrsi().equals(station.getUrsi()))
      {
        // A second record of one type for one sounding is refused, and the first one stays.
        if (item.entries[type] != null) return false;
        item.entries[type] = entry;
        return true;
      }
    }
    Item item = new Item();
    item.station = station;
    item.timeInMinutes = time;
    item.entries[type] = entry;
    items.insertElementAt(item, i);
    return true;
  }

  public int size() { return items.size(); }
  public AbstractStation getStation(int i) { return items.elementAt(i).station; }
  public double getTimeInMinutes(int i) { return items.elementAt(i).timeInMinutes; }
  /** Record of the type of sounding i, null when there is none. */
  public PersistentEntry getEntry(int i, int type) { return items.elementAt(i).entries[type]; }
}
