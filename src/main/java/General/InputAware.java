package General;

/**
 * A control that takes some keys itself: the key dispatcher of its window leaves to it the
 * characters it lists (see Util.dispatchHotKeyEvent).
 */
public interface InputAware {

  /** @return the characters this control uses */
  String getLegalChars();
}
