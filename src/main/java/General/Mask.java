package General;

/**
 * A pattern matched against the start of strings through its MaskInterface; keeps the part of
 * the string that the last match covered.
 */
public class Mask implements Cloneable {

  protected MaskInterface mi = null;
  private String lastMatched = null;

  public Mask() {
  }

  public Mask(MaskInterface mi) {
    this.mi = mi;
  }

  public int firstMatch(String str) {
    return remember(str, mi.firstMatch(str));
  }

  public int nextMatch(String str) {
    return remember(str, mi.nextMatch(str));
  }

  private int remember(String str, int len) {
    // Anything outside 0 to str.length(), such as -1 for no match, clears the remembered match.
    lastMatched = (len >= 0 && len <= str.length()) ? str.substring(0, len) : null;
    return len;
  }

  // the part of the string the last match covered, null after a failed match
  public String lastMatchedString() {
    return lastMatched;
  }

  @Override
  public Object clone() {
    try {
      Mask cloned = (Mask) super.clone();
      // The copy gets its own matcher, so its nextMatch calls don't move the original's matcher
      // state.
      if (mi != null) cloned.mi = (MaskInterface) mi.clone();
      return cloned;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }
}
