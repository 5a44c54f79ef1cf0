package IxreDor.Data.Schedule;

import IxreDor.Data.IntegerField;

/**
 * Offset of a schedule entry.
 */
public class F_SchedEntryOffset extends IntegerField {
  public F_SchedEntryOffset() {
    // Takes its whole layout from the descriptor FD_SchedEntryOffset.desc.
    super(FD_SchedEntryOffset.desc);
  }
}
