/*
 * Record list that creates EmptyEntry records from a time and new lists of its own type.
 */
package General;

public class EntryRecordList extends BasicRecordList
{
  public TimeOrderedMetric createRecord(double timeInMinutes)
  {
    return new EmptyEntry(timeInMinutes);
  }

  public BasicRecordList  createRecordList()
  {
    return new EntryRecordList();
  }
}
