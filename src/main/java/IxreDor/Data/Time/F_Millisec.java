package IxreDor.Data.Time;

import IxreDor.Data.IntegerField;

/**
 * Millisecond sub-field of a time stamp.
 */
public class F_Millisec extends IntegerField {
  public F_Millisec() {
    // Takes its whole layout from the descriptor FD_Millisec.desc.
    super(FD_Millisec.desc);
  }
}
