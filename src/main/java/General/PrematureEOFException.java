package General;

import java.io.EOFException;

/**
 * Thrown when a file ends inside a record.
 */
public class PrematureEOFException extends EOFException {

  /**
   * An EOFException, so callers catching EOFException catch this too.
   */
  public PrematureEOFException(String message) {
    super(message);
  }
}
