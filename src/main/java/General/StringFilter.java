package General;

/**
 * Decides whether a string (a file name) is accepted.
 */
public abstract class StringFilter {

  /**
   * True keeps the string; each subclass has its own rule.
   */
  public abstract boolean accept(String str);
}
