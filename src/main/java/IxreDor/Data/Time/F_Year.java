package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

/**
 * Year sub-field of a time stamp.
 */
public class F_Year extends IntegerField {
  public F_Year() {
    // Takes its whole layout from the descriptor FD_Year.desc.
    super(FD_Year.desc);
  }
}
