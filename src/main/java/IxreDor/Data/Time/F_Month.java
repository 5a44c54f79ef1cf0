package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

/**
 * Month sub-field of a time stamp.
 */
public class F_Month extends IntegerField {
  public F_Month() {
    // Takes its whole layout from the descriptor FD_Month.desc.
    super(FD_Month.desc);
  }
}
