package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

/**
 * Second sub-field of a time stamp.
 */
public class F_Second extends IntegerField {
  public F_Second() {
    // Takes its whole layout from the descriptor FD_Second.desc.
    super(FD_Second.desc);
  }
}
