/*
 * Reads a window of a file: the constructor seeks to offset and caps the budget left at the bytes
 * the file still has, and both reads return -1 once left is spent.
 */
package General;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads length bytes of a file from offset on (fewer if the file ends before).
 */
public class PartOfFileInputStream extends InputStream {

  private RandomAccessFile file;
  private long left;

  public PartOfFileInputStream(String fileName, long offset, long length) throws IOException {
    file = new RandomAccessFile(fileName, "r");
    file.seek(offset);
    // E.g. length 100 at offset 950 in a 1000-byte file gives 50; an offset beyond the end gives
    // 0.
    left = Math.max(0L, Math.min(length, file.length() - offset));
  }

  @Override
  public int read() throws IOException {
    if (left <= 0) return -1;
    int b = file.read();
    if (b >= 0) left--;
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (len == 0) return 0;
    if (left <= 0) return -1;
    int n = file.read(b, off, (int) Math.min(len, left));
    if (n > 0) left -= n;
    return n;
  }

  @Override
  public int available() {
    return (int) Math.min(left, Integer.MAX_VALUE);
  }

  @Override
  public void close() throws IOException {
    file.close();
  }
}
