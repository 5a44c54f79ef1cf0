package General;

/**
 * Accepts the strings that a mask matches whole.
 */
public class MaskStringFilter extends StringFilter {

  protected Mask mask;

  public MaskStringFilter(Mask mask) {
    this.mask = mask;
  }

  // the masks one after another
  public MaskStringFilter(Mask[] masks) {
    this(MaskBuilder.exactArrayOfMasksMask(masks));
  }

  /**
   * Walks every prefix the mask matches until one covers the whole string and passes acceptMatch;
   * no such match means false.
   */
  public boolean accept(String str) {
    int len = mask.firstMatch(str);
    while (len >= 0) {
      if (len == str.length() && acceptMatch()) return true;
      len = mask.nextMatch(str);
    }
    return false;
  }

  // further check of a whole match, redefined
  protected boolean acceptMatch() {
    return true;
  }
}
