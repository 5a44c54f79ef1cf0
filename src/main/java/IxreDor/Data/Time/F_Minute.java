package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

/**
 * Minute sub-field of a time stamp.
 */
public class F_Minute extends IntegerField {
  public F_Minute() {
    // Takes its whole layout from the descriptor FD_Minute.desc.
    super(FD_Minute.desc);
  }
}
