/*
 * Abstracts a byte-stream connection: connecting with an optional timeout, reading and writing
 * through streams, and closing. It also exposes socket-style no-delay, read-timeout and
 * receive-buffer settings that an implementation may leave without effect.
 */
package IxreDor.Comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Communication {

  boolean connect();

  boolean connect(int milliSec);

  InputStream getInputStream();

  OutputStream getOutputStream();

  void close();

  boolean getDelayControlEnable();

  boolean getNoDelayEnable() throws IOException;

  void setNoDelayEnable(boolean value) throws IOException;

  int getTimeout() throws IOException;

  void setTimeout(int milliSec) throws IOException;

  void setRcvBufferSize(int bufferSizeInBytes);

}
