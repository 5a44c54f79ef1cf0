package General;

import java.io.IOException;

/**
 * Thrown when a measurement ends (the next one starts) inside a record.
 */
public class PrematureEOMException extends IOException {

  /**
   * Not an EOFException: code catching end of file does not catch it.
   */
  public PrematureEOMException(String message) {
    super(message);
  }
}
