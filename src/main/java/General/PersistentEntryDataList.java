package General;

/**
 * A data list whose records are PersistentEntry objects, kept in PersistentEntryRecordLists.
 */
public abstract class PersistentEntryDataList extends EntryDataList {

  @Override
  public BasicRecordList createRecordList() {
    return new PersistentEntryRecordList();
  }

  // closes the entries of all stations and empties their lists
  public void close() {
    // The cast throws if a record list of another type was added.
    for (int i = 0; i < recordLists.size(); i++) {
      ((PersistentEntryRecordList) recordLists.get(i)).close();
    }
  }
}
