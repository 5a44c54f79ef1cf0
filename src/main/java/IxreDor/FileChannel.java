package IxreDor;

import General.InsensitiveFilenameFilter;
import General.Util;

import java.io.File;

/**
 * Thread that periodically looks for the given files in a folder
 * and passes them to the file channel interpreter created by
 * <tt>Const.getCP().createFileChannelInterpreter()</tt>.
 */
public class FileChannel extends Thread {

  /** Folder where the files are located to be interpreted */
  private String folder;

  /** File names for which interpreter should be invoked */
  private String[] fileNames;

  /** Interval between successive interprets, in ms */
  private int interval_ms;

  /** A {@link File} object that represents the folder where the files
         are located to be interpreted */
  private File dir;

  /** Interpreter */
  private AbstractFileChannelInterpreter interpreter =
               Const.getCP().createFileChannelInterpreter();

  /** Synchronization object between this and the other threads */
  private Object fileChannelSync = Const.getCP().getFileChannelSync();

  /** A flag indicating that change of the station has taken place */
  private boolean stationChanged = false;

  /**
   * Creates a thread. Checks existence of the folder
   * and if the folder does not exist, tries to create
   * the folder (with all parent folders as necessary).
   * If an error occurs during the folder creation, displays an error
   * and finishes the constructor work.
   *
   * @param folder folder where the files are located to be interpreted
   * @param fileNames file names for which interpreter should be invoked
   * @param interval_ms interval between successive interprets, in ms
   * (should be > 0)
   *
   * @exception IllegalArgumentException if any of the parameters is illegal
   */
  public FileChannel(String folder, String[] fileNames, int interval_ms) {
    super("FileChannel");
    if(folder == null || fileNames == null) {
      throw new IllegalArgumentException(
        "parameters folder and fileNames should not be null");
    }
    if(interval_ms <= 0) {
      throw new IllegalArgumentException(
        "parameter interval_ms should be > 0");
    }
    File dir = new File(folder);
    // If folder creation fails, the fields stay null. run() then returns at once, so this thread
    // does nothing.
    if(!dir.exists() && !dir.mkdirs()) {
      Util.showError("could not create folder " + folder);
      return;
    }
    this.folder = folder;
    this.fileNames = fileNames;
    this.interval_ms = interval_ms;
    this.dir = dir;
  }

  /**
   * Returns value of the <tt>stationChanged</tt> flag
   */
  public boolean getStationChanged() {
    return stationChanged;
  }
  
  /**
   * Sets the <tt>stationChanged</tt> flag to true
   */
  public void setStationChanged() {
    synchronized(fileChannelSync) {
      stationChanged = true;
    }
  }

  /**
   * Main thread method. Repeatedly invokes
   * {@link AbstractFileChannelInterpreter#interpret(String,String[]) interpret}
   * with interval <tt>interval_ms</tt>, reloading the file names after
   * a station change. If the loop ends other than by interruption,
   * waits one more interval, deletes all matching files and starts
   * a new instance of this thread class with the same parameters.
   */
  @Override
  public void run() {
    if(folder == null) return;
    boolean interrupted = false;
    try {
      while(true) {
        // fileNames is swapped under the same lock that setStationChanged uses, so a change
        // request is never lost between the check and the reset.
        synchronized(fileChannelSync) {
          if(stationChanged) {
            fileNames = Const.getFileChannelFileNames();
            stationChanged = false;
          }
        }
        // dir.list returns null when the folder cannot be read, and that case is skipped the same
        // way as an empty listing.
        String[] files = dir.list(
          new InsensitiveFilenameFilter(fileNames));
        if(files != null && files.length > 0) {
          interpreter.interpret(folder, files);
        }
        Thread.sleep(interval_ms);
      }
    }
    catch(InterruptedException e) {
      Util.showMsg(getName() + " is interrupted");
      interrupted = true;
    }
    finally {
      // When the loop ends by exception, the thread waits one more interval before cleanup and
      // restart. An interrupt during this wait cancels both.
      if(!interrupted) {
        try {
          Thread.sleep(interval_ms);
        }
        catch(InterruptedException e) {
          interrupted = true;
        }
      }
      if(!interrupted) {
        // Matching files are deleted before the replacement starts, so the new thread does not
        // re-interpret files that may have caused the failure.
        deleteAllFiles();
        // The replacement gets the current fileNames, including any station change already
        // applied. It is registered with the CP before start, so it can be reached to stop it.
        FileChannel fileChannel = new FileChannel(
          folder, fileNames, interval_ms);
        Const.getCP().setFileChannel(fileChannel);
        fileChannel.start();
      }
    }
  }

  private void deleteAllFiles() {
    File dir = new File(folder);
    String[] list = dir.list(new InsensitiveFilenameFilter(fileNames));
    if(list == null) return;
    for(int i = 0; i < list.length; i++) {
      new File(folder, list[i]).delete();
    }
  }

}
