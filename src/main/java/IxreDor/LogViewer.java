package IxreDor;

/**
 * A viewer of the output and error streams that {@link LogKeeper} intercepts. The flag
 * <code>err</code> tells which stream the call is for.
 */
public interface LogViewer {

  /**
   * Shows <code>length</code> bytes of the stream from <code>buffer</code>, starting at
   * <code>start</code>; the buffer may be reused by the caller after the call.
   */
  void add(boolean err, byte[] buffer, int start, int length) throws Throwable;

  /**
   * Shows the unfinished last line of the stream.
   */
  void flush(boolean err);

  /**
   * Tells that the stream has ended; nothing more comes for it.
   */
  void adieu(boolean err);
}
