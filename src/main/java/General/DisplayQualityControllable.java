package General;

/**
 * An image whose screen drawing can be switched between plain and quality (antialiased) rendering.
 */
public interface DisplayQualityControllable {

  /**
   * true: quality (antialiased) drawing; false: plain.
   */
  boolean getDisplayQuality();

  void setDisplayQuality(boolean value);
}
