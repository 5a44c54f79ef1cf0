package BRIRIRIX.Data.Time;

import General.IllegalDataFieldException;
import General.TimeScale;

/**
 * Time stamp of a message or a measurement.
 */
public class Timestamp extends GeneralTimestamp {
  /**
   * MNEMONIC and NAME are all that set this stamp apart from other GeneralTimestamp subclasses
   * such as TopSSTTime.
   */
  public static final String MNEMONIC = "TS";
  public static final String NAME = "Time Stamp";

  /** Constructs a time stamp to be filled by the user. */
  public Timestamp() {
    super(MNEMONIC, NAME);
  }

  /**
   * Constructs a time stamp holding the given time.
   * @throws IllegalDataFieldException if the time does not fit the fields
   */
  public Timestamp(TimeScale time) throws IllegalDataFieldException {
    super(MNEMONIC, NAME, time);
  }
}
