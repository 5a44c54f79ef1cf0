/*
 * Data list that builds its records as EmptyEntry objects from a time and its record lists as
 * EntryRecordList.
 */
package General;

public abstract class EntryDataList extends BasicDataList
{
  public TimeOrderedMetric createRecord(double timeInMinutes)
  {
    return new EmptyEntry(timeInMinutes);
  }

  public BasicRecordList createRecordList()
  {
    return new EntryRecordList();
  }
}
