package General;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A stream that reads through another one given later with setInputStream; subclasses change the
 * bytes on the way. Closing it closes the stream it reads.
 */
public class InputStreamOperator extends FilterInputStream {

  /**
   * Has no stream under it until setInputStream is called, so nothing can be read before then.
   */
  public InputStreamOperator() {
    super(null);
  }

  /**
   * Can be called again to switch streams; the previous stream is not closed.
   */
  public void setInputStream(InputStream inputStream) {
    in = inputStream;
  }
}
