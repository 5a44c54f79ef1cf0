/*
 * Groups up to one DFT, SKY and DVL entry for one time, held in minutes, in slots 0 to 2 that
 * follow the DriftClusterDesc order. The accessors cast those slots to their entry types, and
 * getSignStr encodes which slots are filled and how.
 */
package CyvaVo;

import General.ClusteredRecord;
import General.Entry;
import General.EntryLocation;
import General.PersistentEntry;
import General.TimeScale;

public class DriftCluster extends ClusteredRecord {
  public DriftCluster(DriftClusterDesc dsc, TimeScale time) {
    this(dsc, time.getTimeInMinutes());
  }

  public DriftCluster(DriftClusterDesc dsc, double timeInMin) {
    super(timeInMin);
    this.dsc = dsc;
    this.entries = new Entry[dsc.getQtyOfEntryTypes()];
  }

  /**
   * Each non-null slot must hold a PersistentEntry, or the cast throws.
   */
  public void close() {
    PersistentEntry entry = null;
    for (int i = 0; i < entries.length; i++) {
      entry = (PersistentEntry) entries[i];
      if (entry != null) {
        entry.close();
      }
    }
  }

  public boolean isDFT() {
    return isEntryPresent(0);
  }

  public boolean isSKY() {
    return isEntryPresent(1);
  }

  public boolean isDVL() {
    return isEntryPresent(2);
  }

  public DFTEntry getDFTEntry() {
    return (DFTEntry) getEntry(0);
  }

  public SKYEntry getSKYEntry() {
    return (SKYEntry) getEntry(1);
  }

  public DVLEntry getDVLEntry() {
    return (DVLEntry) getEntry(2);
  }

  /**
   * Checks DFT, SKY and DVL in that order; returns -1 when none is present.
   */
  public int getMeasurementID() {
    if (getDFTEntry() != null) {
      return getDFTEntry().getLocation().measurementID;
    }
    if (getSKYEntry() != null) {
      return getSKYEntry().getLocation().measurementID;
    }
    if (getDVLEntry() != null) {
      return getDVLEntry().getLocation().measurementID;
    }
    return -1;
  }

  protected String getSignStr() {
    int qty = dsc.getQtyOfEntryTypes();
    // One character for slot 0 and two for each further slot, e.g. with three types, a DFT entry,
    // a SKY entry with only a file ID and a DVL entry that also has a recalculated file give
    // "DS_Vv".
    char[] sign = new char[1 + 2 * (qty - 1)];
    sign[0] = (entries[0] == null) ? '_' : dsc.getCharIdent(0);
    PersistentEntry entry = null;
    EntryLocation location = null;
    for (int i = 1; i < qty; i++) {
      if (entries[i] == null) {
        sign[1 + 2 * (i - 1)] = '_';
        sign[2 + 2 * (i - 1)] = '_';
      }
      else {
        entry = (PersistentEntry) entries[i];
        location = entry.getLocation();
        if (location.fileID != -1 || location.measurementID != -1) {
          sign[1 + 2 * (i - 1)] = dsc.getCharIdent(i);
        }
        else {
          sign[1 + 2 * (i - 1)] = '_';
        }
        if (location.recalcEntryFile != null) {
          sign[2 + 2 * (i - 1)] = Character.toLowerCase(dsc.
              getCharIdent(i));
        }
        else {
          sign[2 + 2 * (i - 1)] = '_';
        }
      }
    }
    return new String(sign);
  }
}
