package General;

/**
 * A long value that can be passed to a method and changed there.
 */
public class MutableLong {

  private long value;

  public MutableLong() {
    // Starts at 0.
    this(0L);
  }

  public MutableLong(long value) {
    this.value = value;
  }

  public long get() {
    return value;
  }

  public void put(long value) {
    this.value = value;
  }
}
