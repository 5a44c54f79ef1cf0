package General;

/**
 * Moves the shown object to the next one for a PlayThread.
 */
public interface PlayExecutor {

  /**
   * Moves to the next object and draws it; called on the Swing thread.
   * @return false when there is no next object, which ends the play
   */
  boolean moveToNextAndDraw() throws InterruptedException;

  /** Called when the play ended by itself (no next object). */
  void stopPlay();
}
