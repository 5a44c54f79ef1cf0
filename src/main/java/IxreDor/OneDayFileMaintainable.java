package IxreDor;

import General.FileRW;
import General.TimeScale;

/**
 * An owner of a data file that is replaced by a new one each day (see
 * <code>IxreDor_Util.assignNewDayFile</code>).
 */
public interface OneDayFileMaintainable {

  /**
   * @return the prefix of the file name, before the date.
   */
  String getFilenamePrefix();

  /**
   * @return the extension of the file name.
   */
  String getFilenameExt();

  /**
   * @return the name of the open file, null if no file is open.
   */
  String getFilename();

  /**
   * @param filename the name of the open file, null if no file is open.
   */
  void setFilename(String filename);

  /**
   * @return the open file, null if no file is open.
   */
  FileRW getFileRW();

  /**
   * @param fileRW the open file, null if no file is open.
   */
  void setFileRW(FileRW fileRW);

  /**
   * @return the end of the day of the open file, null if no file is open.
   */
  TimeScale getToday();

  /**
   * @param today the end of the day of the open file.
   */
  void setToday(TimeScale today);
}
