package General;

/**
 * Does the moves asked for with the buttons and hot keys of a NavigatorPanel.
 */
public interface NavigationExecutor {

  void first();

  void prev();

  void next();

  void last();

  /** Starts playing, or pauses when playing. */
  void play();

  void stop();
}
