package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

/**
 * Hour sub-field of a time stamp.
 */
public class F_Hour extends IntegerField {
  public F_Hour() {
    // Takes its whole layout from the descriptor FD_Hour.desc.
    super(FD_Hour.desc);
  }
}
