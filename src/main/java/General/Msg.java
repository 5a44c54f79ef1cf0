package General;

/**
 * A message for the user; subclasses build its text in <code>msg</code>.
 */
public class Msg {

  /**
   * Empty by default, so get never returns null unless a subclass sets it.
   */
  protected String msg = "";

  public Msg() {
  }

  public Msg(String msg) {
    this.msg = msg;
  }

  public String get() {
    return msg;
  }
}
