package General;

/**
 * Thrown when a string holds no date and time in the form expected.
 */
public class IllegalDateTimeStringException extends Exception {

  public IllegalDateTimeStringException(String str) {
    // The string is quoted so that empty or blank input still shows in the message.
    super("Illegal date/time string: \"" + str + "\"");
  }
}
