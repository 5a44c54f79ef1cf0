package CyvaVo;

import General.EntryLocation;

/**
 * Where a SKY record is: the EntryLocation with the number of subcases found when the record
 * was scanned (-1 until known).
 */
public class SKYEntryLocation extends EntryLocation
{
  public int numberOfSubcases = -1;

  /**
   * Delegates wholly to EntryLocation.clone; this class adds no copying of its own.
   */
  public Object clone()
  {
    return super.clone();
  }
}
