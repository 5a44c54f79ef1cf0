package IxreDor.Data.Schedule;

import IxreDor.Data.IntegerField;

/**
 * Program number of a schedule entry.
 */
public class F_SchedEntryProgNumber extends IntegerField {
  public F_SchedEntryProgNumber() {
    // Takes its whole layout from the descriptor FD_SchedEntryProgNumber.desc.
    super(FD_SchedEntryProgNumber.desc);
  }
}
