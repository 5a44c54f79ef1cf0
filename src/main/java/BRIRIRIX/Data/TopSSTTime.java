package BRIRIRIX.Data;

import BRIRIRIX.Data.Time.GeneralTimestamp;

import General.IllegalDataFieldException;
import General.TimeScale;

/**
 * Time of the SST at the top of the queue of the instrument.
 */
public class TopSSTTime extends GeneralTimestamp {
  /**
   * Differs from Timestamp only in MNEMONIC and NAME; both hand the same arguments to
   * GeneralTimestamp.
   */
  public static final String MNEMONIC = "TOP_SST";
  public static final String NAME = "Top SST Time";

  /** Constructs a time stamp to be filled by the user. */
  public TopSSTTime() {
    super(MNEMONIC, NAME);
  }

  /**
   * Constructs a time stamp holding the given time.
   * @throws IllegalDataFieldException if the time does not fit the fields
   */
  public TopSSTTime(TimeScale time) throws IllegalDataFieldException {
    super(MNEMONIC, NAME, time);
  }
}
