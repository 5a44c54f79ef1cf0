package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

/**
 * Day sub-field of a time stamp.
 */
public class F_Day extends IntegerField {
  public F_Day() {
    // Takes its whole layout from the descriptor FD_Day.desc.
    super(FD_Day.desc);
  }
}
