package BRIRIRIX.Data.SST;

import BRIRIRIX.Data.Time.GeneralTimestamp;

import General.IllegalDataFieldException;
import General.TimeScale;

/**
 * Start time of a campaign.
 */
public class StartTime extends GeneralTimestamp {
  public static final String MNEMONIC = "S_TIME";
  public static final String NAME = "Start Time";

  /** Constructs a time stamp to be filled by the user. */
  public StartTime() {
    // The mnemonic S_TIME is the key SST uses to put and read this field.
    super(MNEMONIC, NAME);
  }

  /**
   * Constructs a time stamp holding the given time.
   * @throws IllegalDataFieldException if the time does not fit the fields
   */
  public StartTime(TimeScale time) throws IllegalDataFieldException {
    // Invalid times throw here rather than leaving a partly set stamp.
    super(MNEMONIC, NAME, time);
  }
}
