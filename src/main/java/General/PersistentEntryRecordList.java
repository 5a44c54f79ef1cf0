package General;

/** Class of lists of RecordList with PersistentEntry.
 */ 
public class PersistentEntryRecordList extends EntryRecordList
{
 /** Creates PersistentEntry instance of the same type as the first record of this list
  * @param timeInMinutes new time in minutes
  * @return new instance of one of PersistentEntry inheritors with new time or EmptyEntry if list is empty
  */
 public TimeOrderedMetric createRecord(double timeInMinutes)
 {
  // The record type is taken from the first record. An empty list makes an EmptyEntry.
  if(totalRecords()>0)
   return ((PersistentEntry)getRecord(0)).createEmptyPersistentEntry(timeInMinutes);
  else
   return new EmptyEntry(timeInMinutes);
 }

 /** Creates new list with same class of type PersistentEntryRecordList. Method should be used in this class subclasses
  * @return new clear list
  */
 public BasicRecordList createRecordList()
 {
  return new PersistentEntryRecordList(); 
 } 

 /** Closes all PersistentEntry in list */
 public void close()
 {
  // Every entry is closed before the list is cleared, which releases each entry's file
  // registration.
  for(int i=0;i<totalRecords();i++)
   ((PersistentEntry)getRecord(i)).close();
  super.clear();
 }

 /** Leave only elements of this list that are hit to search criteria (start time, end time minus
  * window from calculated time for each element), closing removed elements.
  * @param start start of range
  * @param end end of range
  * @param offsetInSeconds offset for calculation of list element time from it's beginning
  * @param stepInSeconds step between elements
  * @param windowInSeconds Range of element time that should be compared with searched time
  */
 public void leaveElements(TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds, int windowInSeconds)
 {
  if(totalRecords()==0) return;
  for(int i=0;i<totalRecords();i++)
   if(!isHit(getTime(i),start,end,offsetInSeconds,stepInSeconds,windowInSeconds))
   {
    ((PersistentEntry)getRecord(i)).close();
    // The index steps back after each delete, so the record that shifted into this slot is still
    // checked.
    delete(i--);
   }
 } 
}
