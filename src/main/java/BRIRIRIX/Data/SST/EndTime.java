package BRIRIRIX.Data.SST;

import BRIRIRIX.Data.Time.GeneralTimestamp;

import General.IllegalDataFieldException;
import General.TimeScale;

/**
 * End time of a campaign.
 */
public class EndTime extends GeneralTimestamp {
  public static final String MNEMONIC = "E_TIME";
  public static final String NAME = "End Time";

  /** Constructs a time stamp to be filled by the user. */
  public EndTime() {
    // The mnemonic E_TIME is the key a containing structure uses to find this field.
    super(MNEMONIC, NAME);
  }

  /**
   * Constructs a time stamp holding the given time.
   * @throws IllegalDataFieldException if the time does not fit the fields
   */
  public EndTime(TimeScale time) throws IllegalDataFieldException {
    // Invalid times throw here rather than leaving a partly set stamp.
    super(MNEMONIC, NAME, time);
  }
}
