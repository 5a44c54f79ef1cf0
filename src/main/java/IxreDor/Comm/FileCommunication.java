/*
 * Provides a Communication whose input is a local file and which has no output. The constructor
 * rejects a null path or one that is not a regular file. Each connect closes any stream already
 * open and opens the file again, so reconnecting starts reading from the beginning. close releases
 * the stream and clears the field. The socket-style settings have no effect.
 */
package IxreDor.Comm;

import General.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public class FileCommunication implements Communication {

  private String filename;
  private boolean silentMode;
  private InputStream is;

  public FileCommunication(String filename) {
    this(filename, false);
  }

  /**
   * @param silentMode [if true, no msg are streamed when connection opened/closed]
   */
  public FileCommunication(String filename, boolean silentMode) {

    if (filename == null) throw new IllegalArgumentException("filename is null");
    if (!new File(filename).isFile()) throw new IllegalArgumentException("filename is not a file");
    this.filename = filename;
    this.silentMode = silentMode;
  }

  public boolean connect() {
    // The timeout is ignored; opening a file does not wait.
    return connect(0);
  }

  public boolean connect(int milliSec) {

    boolean result = true;
    try {
      if (is != null) {
        is.close();
        is = null;
      }
      is = new FileInputStream(filename);
      if (!silentMode)
        Util.showMsg("File " + filename + " is OPENED for stream input");
    }
    catch(IOException e) {
      // The IOException is rethrown unchecked, so connect either returns true or throws; it never
      // returns false.
      result = false;
      throw new RuntimeException(e);
    }
    finally {
      if (!result && is != null) {
        try { is.close(); } catch(IOException e) { Util.printThreadStackTrace(e); }
      }
    }
    return result;
  }

  public InputStream getInputStream() {
    return is;
  }

  public OutputStream getOutputStream() {
    // Input only: callers get null here and cannot write through this connection.
    return null;
  }

  public boolean getDelayControlEnable() {
    return false;
  }

  // DO NOTHING - begin
  public boolean getNoDelayEnable() throws SocketException {
    return false;
  }

  public void setNoDelayEnable(boolean value) throws SocketException {
  }

  public int getTimeout() throws SocketException {
    return 0;
  }

  public void setTimeout(int milliSec) throws SocketException {
  }

  public void setRcvBufferSize(int bufferSizeInBytes) {
  }
  // DO NOTHING - end

  public void close() {
    // Repeated calls do nothing once the stream is null; a failed close is ignored, and the field
    // is still cleared.
    if (is != null) {
      try {
        is.close();
        if (!silentMode)
          Util.showMsg("File " + filename + " is CLOSED for stream input");
      }
      catch(IOException e) { }
      is = null;
    }
  }

}
