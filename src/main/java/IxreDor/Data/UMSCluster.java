package IxreDor.Data;

import General.ClusteredRecord;
import General.Entry;
import General.PersistentEntry;

/**
 * Cluster of the UMS entries of one measurement time, one slot for each data type.
 */
public class UMSCluster extends ClusteredRecord {

  public UMSCluster(UMSClusterDesc dsc, double timeInMin) {
    super(timeInMin);
    this.dsc = dsc;
    // One slot per entry type of the descriptor, all null at first.
    this.entries = new Entry[dsc.getQtyOfEntryTypes()];
  }

  public void close() {
    for (int i = 0; i < entries.length; i++) {
      if (entries[i] != null) {
        ((PersistentEntry) entries[i]).close();
      }
    }
  }

  @Override
  public String getSignStr() {
    return super.getSignStr();
  }
}
