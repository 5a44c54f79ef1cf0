package General;

/**
 * An image that can take the mouse actions of the user, when allowed.
 */
public interface Interactable {

  boolean getInteractable();

  void setInteractable(boolean value);

  /** @return true when interaction is allowed and can happen now (e.g. not while printing) */
  boolean getTrueInteractable();
}
