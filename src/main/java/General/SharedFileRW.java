package General;

import java.io.IOException;

/**
 * A file that several writers share: each operation needs the key that lock() gave and that
 * unlock() gives back, so one writer at a time works on the file.
 */
public class SharedFileRW {

  private FileRW fileRW;
  private long nextKey = 0;
  // the key of the present holder, -1 if none
  private long heldKey = -1;
  private boolean closed = false;

  public SharedFileRW(FileRW fileRW) {
    this.fileRW = fileRW;
  }

  public String getFullFileName() {
    return fileRW.getFullFileName();
  }

  // waits for the file and returns its key; -1 if the file is closed
  public synchronized long lock() throws InterruptedException {
    while (heldKey != -1 && !closed) wait();
    if (closed) return -1;
    // Keys only grow, so an old key can never match a later holder.
    heldKey = nextKey++;
    return heldKey;
  }

  public synchronized void unlock(long key) {
    check(key);
    heldKey = -1;
    notifyAll();
  }

  private void check(long key) {
    // -1 is refused also when no one holds the file, where heldKey is -1 too.
    if (key == -1 || key != heldKey) throw new IllegalStateException("Shared file not locked with key " + key);
  }

  /**
   * Needs no key, so length can be read while another holds the file.
   */
  public synchronized long length() throws IOException {
    return fileRW.length();
  }

  public synchronized void seek(long key, long pos) throws IOException {
    check(key);
    fileRW.seek(pos);
  }

  public synchronized void setLength(long key, long length) throws IOException {
    check(key);
    fileRW.setLength(length);
  }

  // the file itself, for a holder of the key
  public synchronized FileRW getFileRW(long key) {
    check(key);
    return fileRW;
  }

  // copies the file from the present position to its end into a new file
  public synchronized void copyToFile(long key, String filename) throws IOException {
    check(key);
    fileRW.copyToFile(filename);
  }

  // appends the bytes at the end of the file
  public synchronized void write(long key, byte[] bytes) throws IOException {
    check(key);
    // Seeks by itself, so a position set with seek does not apply here.
    fileRW.seek(fileRW.length());
    fileRW.write(bytes);
  }

  /**
   * Waits until no one holds the file, closes it and then runs action (if not null); later locks
   * give -1.
   */
  public void close(Runnable action) {
    synchronized (this) {
      try {
        while (heldKey != -1) wait();
      } catch (InterruptedException e) {
        // When interrupted, closing goes on even if a holder still has the file.
        Thread.currentThread().interrupt();
      }
      closed = true;
      notifyAll();
      try {
        fileRW.close();
      } catch (IOException e) {
        System.err.println("Can not close " + getFullFileName() + ": " + e);
      }
    }
    // Runs outside the monitor, so other threads are not blocked by it.
    if (action != null) action.run();
  }
}
