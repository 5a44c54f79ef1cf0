package IxreDor;

import General.FileRW;
import General.TimeScale;

/**
 * This class implements the {@link OneDayFileMaintainable} interface 
 * for daily data files with a given extension.
 * 
 */
public class OneDayFileMaintImpl implements OneDayFileMaintainable {
  
  /**
   * Extension given at construction; it never changes afterwards.
   */
  private String ext;
  private String filename;
  /**
   * Open file for the current day, or null when no file is open; kept consistent with filename and
   * today.
   */
  private FileRW fileRW;
  /**
   * Date of the currently open file, or null when no file is open.
   */
  private TimeScale today;
  
  /**
   * Sets the extension of the filename.
   * 
   */
  public OneDayFileMaintImpl(String ext) {
    this.ext = ext;
  }
  
  /**
   * {@inheritDoc}
   * 
   * @return the standard data file name prefix.
   */
  public String getFilenamePrefix() {
    // All instances share the standard data file prefix; only the extension differs.
    return Const.getCP().util.standardDataFileNamePrefix();
  }

  /**
   * {@inheritDoc}
   * 
   * @return an extension assigned to this class.
   */
  public String getFilenameExt() {
    return ext;
  }

  /**
   * {@inheritDoc}
   * 
   * @return a string field <code>filename</code>.
   */
  public String getFilename() {
    return filename;
  }

  /**
   * Assigns the <code>filename</code> field, which is the current filename 
   * of {@link #fileRW}, if no file is open, null.
   * 
   * @param filename {@inheritDoc}
   */
  public void setFilename(String filename) {
    this.filename = filename;
  }

  /**
   * {@inheritDoc}
   *
   * @return a FileRW field <code>fileRW</code>.
   */
  public FileRW getFileRW() {
    return fileRW;
  }

  /**
   * {@inheritDoc}
   *
   * @param fileRW {@inheritDoc}
   */  
  public void setFileRW(FileRW fileRW) {
    this.fileRW = fileRW;
  }

  /**
   * {@inheritDoc}
   *
   * @return the field <code>today</code> with the date of the current file,
   * if no file is open, null.
   */
  public TimeScale getToday() {
    return today;
  }

  /**
    * {@inheritDoc}
    *
    * @param today {@inheritDoc}
    */  
  public void setToday(TimeScale today) {
    this.today = today;
  }

}
