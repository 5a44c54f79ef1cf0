package General;

/**
 * A string that can be passed to a method and changed there.
 */
public class MutableString {

  private String value;

  public MutableString(String value) {
    this.value = value;
  }

  public String get() {
    return value;
  }

  public void put(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    // May return null, when the held value is null.
    return value;
  }
}
