package General;

/**
 * An image that draws itself differently while it is played by a PlayThread.
 */
public interface PlayImage {

  /**
   * Switches the drawing between play and normal mode.
   */
  void setPlayMode(boolean playMode);
}
