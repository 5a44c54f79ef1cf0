package General;

/**
 * Thrown when a constant passed to a method is none of the values it takes.
 */
public class IllegalConstant extends IllegalArgumentException {

  /**
   * The rejected constant, kept apart from the message text so callers can read it.
   */
  public final int value;

  public IllegalConstant(String message, int value) {
    // The value is appended to the message, e.g. "Unknown mode" and 7 give "Unknown mode: 7".
    super(message + ": " + value);
    this.value = value;
  }
}
