package General;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Filer class - copy&move all files in the directory
 */

public class Filer
{

  // Which copy errors stop the transfer
  public final static int STOP_AFTER_ANY_ERROR = 0;

  public final static int STOP_AFTER_PERM_CONN_ERROR = 1;

  public final static int STOP_AFTER_PERIODIC_CONN_ERROR = 2;

  // Source directory
  protected Dir source;

  // Target directory
  protected Dir target;

  // Statistics
  private int qtyOfCopied = 0;

  private int qtyOfSkipped = 0;

  private Vector<Integer> vIndOfNotCopied;

  private int[] indOfNotCopied;

  private long sizeCopied;

  private TimeScale start;

  private TimeScale end;

  private long totalInSeconds;

  // State during copying
  private int seqNoOfFileInProcess = -1;

  private boolean done = false;

  // Errors
  protected Vector<String> errors;

  // What error causes stop of transfer
  private int stopOption = STOP_AFTER_ANY_ERROR;

  // An error has stopped transfer
  private boolean aborted;

  // Type of last copy error
  private int lastCopyErrorType;

  /**
   * Constructor - default directories are initialized
   */
  public Filer()
  {
    source = new Dir();
    target = new Dir();
  }

  /**
   * Constructor - initializes the source and tareget directories using
   * specifyed strongs
   * 
   * @param inFullAddress an address of the input directory
   * @param outFullAddress an address of the output directory
   */
  public Filer(String inFullAddress, String outFullAddress)
  {
    this(inFullAddress, outFullAddress, null);
  }

  /**
   * Constructor - initializes the source and tareget directories using
   * specifyed strongs and the filter
   * 
   * @param inFullAddress an address of the input directory
   * @param outFullAddress an address of the output directory
   * @param filter filter to use when read the directory
   */
  public Filer(String inFullAddress, String outFullAddress, FiledescFilter filter)
  {
    source = new Dir(inFullAddress, filter);
    target = new Dir(outFullAddress);
  }

  /**
   * Constructor - sets source and target to spcified values.
   */
  public Filer(Dir source, Dir target)
  {
    this.source = source;
    this.target = target;
  }

  /**
   * Copies all files matching to the filter to the target directory
   * 
   * @return true if all the files are copied successfully
   */
  public boolean copyFiles()
  {
    // Every counter and list is reset, so the same Filer can run copyFiles again and report only
    // the latest run.
    aborted = false;
    qtyOfCopied = 0;
    qtyOfSkipped = 0;
    vIndOfNotCopied = new Vector<Integer>(10, 10);
    indOfNotCopied = null;
    sizeCopied = 0;
    seqNoOfFileInProcess = -1;
    done = false;
    errors = new Vector<String>();

    start = new TimeScale();

    if (source.readDir())
    { // Copy files
      // Files are copied in the order of source.fileDesc, and each index passed to copy(int) is
      // the position later recorded in indOfNotCopied.
      for (int i = 0; i < source.fileDesc.length; i++)
      {
        // Stop according to the stop option and the type of the copy error
        if (!copy(i)
            && (stopOption == STOP_AFTER_ANY_ERROR
            || lastCopyErrorType == 1 || lastCopyErrorType == 2
            && stopOption == STOP_AFTER_PERIODIC_CONN_ERROR))
        {
          aborted = true;
          break;
        }
      }
    } else
    { // failed to read source directory
      // A failed directory read copies nothing and leaves all counters at zero.
      errors.add(source.error);
    }

    end = new TimeScale();
    totalInSeconds = end.diffWholeIn(13, start);

    // The Vector is turned into a plain array so that getIndOfNotCopied returns a fixed snapshot.
    // Before the first run it returns null.
    indOfNotCopied = new int[vIndOfNotCopied.size()];
    for (int i = 0; i < vIndOfNotCopied.size(); i++)
      indOfNotCopied[i] = vIndOfNotCopied.elementAt(i).intValue();

    // done is set only here, so getResult is false until a whole copyFiles call has finished, even
    // if it was aborted.
    done = true;
    // After this reset, a later direct copy(String) call skips the size-match check in the
    // download path.
    seqNoOfFileInProcess = -1;

    return getResult();
  }

  /**
   * Sets stopOptin to spevified value if it is an allowed option (constant
   * value of STOP_AFTER_ANY_ERROR or STOP_AFTER_PERM_CONN_ERROR or
   * STOP_AFTER_PERIODIC_CONN_ERROR)
   */
  public void setStopOption(int stopOption)
  {
    // Any other value is ignored, and the previous option stays in force.
    if (stopOption == STOP_AFTER_ANY_ERROR
        || stopOption == STOP_AFTER_PERM_CONN_ERROR
        || stopOption == STOP_AFTER_PERIODIC_CONN_ERROR)
      this.stopOption = stopOption;
  }

  /**
   * Returns true if copying is done and there is no errors
   */
  public boolean getResult()
  {
    // Because done is true after copyFiles, a false result there always means errors holds at
    // least one message.
    if (done && (errors == null || errors.size() == 0))
      return true;
    else
      return false;
  }

  /**
   * Returns all the errors occurred during copying
   */
  public Vector<String> getErros()
  {
    return errors;
  }

  /**
   * Returns true if transfer was stopped due to error
   */
  public boolean isAborted()
  {
    return aborted;
  }

  /**
   * Returns type of last copy error
   */
  public int getLastCopyErrorType()
  {
    return lastCopyErrorType;
  }

  /**
   * Returns a number of the files that was successfully copied
   */
  public int getQtyOfCopied()
  {
    return qtyOfCopied;
  }

  /**
   * Returns a number of the files that were found in sourceDir but were not
   * copied
   */
  public int getQtyOfSkipped()
  {
    return qtyOfSkipped;
  }

  /**
   * Returns indexes of files that were not copied because of errors
   */
  public int[] getIndOfNotCopied()
  {
    return indOfNotCopied;
  }

  /**
   * Returns a number of bytes in copied files
   */
  public long getSizeCopied()
  {
    return sizeCopied;
  }

  /**
   * Returns a total time spent for copying in seconds
   */
  public long getTotalInSeconds()
  {
    return totalInSeconds;
  }

  /**
   * Connects to the source and the target directory
   */
  public boolean connect()
  {
    // The target is only connected if the source connected successfully.
    if (source.connect() && target.connect())
      return true;
    else
      return false;
  }

  /**
   * Disconnects from the source and the target directory
   */
  public void disconnect()
  {
    source.disconnect();
    target.disconnect();
  }

  /**
   * Copies ths file with the specifyed name into the files with the same name.
   */
  public boolean copy(String fileName)
  {
    return copy(fileName, null);
  }

  /**
   * Copy file from source Dir to target Dir (either of them can be local or
   * FTP): FTP to local, local to local or local to FTP. If the target name is
   * null the source name is used.
   */
  public boolean copy(String sourceFileName, String targetFileName)
  {

    boolean result = false;

    if (targetFileName == null) targetFileName = sourceFileName;

    // case ftp2local
    if (source.isFTP)
    {
      result = copyFromFTPToLocal(sourceFileName, targetFileName);
    } else if (!target.isFTP)
    { // case local2local
      result = copyFromLocalToLocal(sourceFileName, targetFileName);
    } else
    { // case local2ftp
      result = copyFromLocalToFTP(sourceFileName, targetFileName);
    }

    return result;
  }

  /**
   * Copies ths file with the specified number into the files with the same
   * name.
   */
  private boolean copy(int seqNo)
  {
    boolean result = false;

    seqNoOfFileInProcess = seqNo;
    // Cleared first so an error type from a previous file cannot decide whether this file stops
    // the transfer.
    lastCopyErrorType = 0;

    // The target name is always the same as the source name here.
    result = copy(source.fileDesc[seqNo].name);

    if (result)
    {
      qtyOfCopied++;
      sizeCopied += source.fileDesc[seqNo].size;
    } else
    {
      qtyOfSkipped++;
      vIndOfNotCopied.add(new Integer(seqNo));
      // Delete failed copy in the taget directory
      target.deleteFile(source.fileDesc[seqNo].name);
    }

    return result;
  }

  /**
   * Downloads a file from the FTP source to the local target directory,
   * retrying with restart after recoverable connection errors.
   */
  private boolean copyFromFTPToLocal(String sourceFileName, String targetFileName)
  {

    boolean result = false;

    String targetDir = target.getParsedAddr().path;

    int attempt = 0;
    int restartPos = -1;
    File file = null;

    while (true)
    {
      try
      {
        file = new File(targetDir, targetFileName);
        // The first attempt always starts from scratch and discards any local file of that name. A
        // later attempt resumes from the local length unless the file is missing or empty, or
        // source.restart is 1.
        if (!file.exists() || file.length() == 0 || attempt == 0 || source.restart == 1)
        {
          restartPos = -1; // Copying does not need restart here
          file.delete();
        } else
          restartPos = (int) file.length(); // Use restart capability in
        // Ftp.download function

        // Try to copy file from updated address
        source.downLoadFile(targetDir, sourceFileName, targetFileName, restartPos);

        result = true;
      } catch (Exception e)
      {
        // Catch replay error from downLoad or upLoad
        if (seqNoOfFileInProcess != -1 && file != null && file.length() == source.fileDesc[seqNoOfFileInProcess].size)
        {
          System.err.println("Size of the downloaded file is correct.");
          System.err.println("Ignore replay error: " + e.toString());
          result = true;
          break;
        }

        // Try to restore connection to the source directory
        lastCopyErrorType = source.tryReconnectReadOperation(e, attempt, restartPos);

        if (lastCopyErrorType == 0)
        {
          // attempt only grows after a successful reconnect, and from then on every retry may
          // resume instead of restarting.
          attempt++;
          continue;
        }

        addError(e.toString());
        result = false;
      }

      // Reached after a success or after an error that could not be recovered, so the loop never
      // repeats without the continue above.
      break;
    }

    return result;
  }

  /**
   * Copy a file from the local to a ftp remotre dir. The file is uploaded
   * with the TMP extension to mark it as "temporary" and then is renamed.
   */
  private boolean copyFromLocalToFTP(String sourceFileName, String targetFileName)
  {
    boolean result = true;

    String sourceDir = source.getParsedAddr().path;

    try
    {
      // copy to temporary file name; ".TMP" marks an incompletely copied file
      target.upLoadFile(sourceDir, sourceFileName, targetFileName + ".TMP");

      // Move ".TMP" file to its final filename
      result = target.rename(targetFileName + ".TMP", targetFileName);
      if (!result) addError("Failed to rename " + targetFileName + ".TMP to " + targetFileName);
    } catch (Exception e)
    {
      addError(e.toString());
      result = false;
    }

    return result;
  }

  /**
   * Copy A file on the local Machine to a local directory. An existing target
   * file is deleted first.
   */
  private boolean copyFromLocalToLocal(String sourceFileName, String targetFileName)
  {

    boolean result = true;

    File inFile = new File(source.getParsedAddr().path, sourceFileName);
    File outFile = new File(target.getParsedAddr().path, targetFileName);

    // The old target is removed before copying. If fileCopy then fails, the target is left without
    // the old file.
    outFile.delete();

    String inName = inFile.getPath();
    String outName = outFile.getPath();
    try
    {
      FileRW.fileCopy(inName, outName);
    } catch (IOException e)
    {
      addError(e.toString());
      result = false;
    }

    return result;
  }

  /**
   * Adds an error to error vector
   */
  private void addError(String errorMsg)
  {

    // Created on demand because copy(String) can be called before copyFiles has initialized the
    // vector.
    if (errors == null) errors = new Vector<String>(10, 10);

    errors.add(errorMsg);
    Util.showError(errorMsg);
  }

  /**
   * Copies dated files from sourceDir to targetDir. Only files whose name
   * contains a date fitting into the given interval are copied.
   * 
   * @param fileDateMask - a mask reflecting a date in file name e.g.
   * "tppl_yyyymmdd.txt"
   * @param start = start time of the interval
   * @param end = end time of the interval
   * 
   * @return Object[] of 2 items 1. error message if copying failed, null otherwise 2.
   * array of copied files
   */
  public static Object[] copyDated(String sourceDir, String targetDir, String fileDateMask, TimeScale start,
      TimeScale end)
  {
    Object[] result = new Object[2]; // returned result
    result[1] = new FileDesc[0];

    // Create the filter to copy all files where date in name fits to the
    // interval
    FiledescTimeFilter filter = new FiledescTimeFilter(new DateMaskStringFilter(MaskBuilder.dateByMask(fileDateMask), start, end), 1);

    Filer filer = new Filer(sourceDir, targetDir, filter);

    if (filer.connect())
    {
      try
      {
        filer.copyFiles();

        if (!filer.getResult())
        {
          // Return the last error message from filer
          Vector<?> errs = filer.getErros();
          // getResult was false after copyFiles, so errors is not empty and lastElement does not
          // throw.
          result[0] = errs.lastElement();

          int numberOfCopied = filer.getQtyOfCopied();

          // Returns array of copied files
          FileDesc[] copiedFiles = new FileDesc[numberOfCopied];

          // For all filtered file get those ones which were succesfully copied
          int k = 0;
          int[] indOfnotCopied = filer.getIndOfNotCopied();
          // Indices that Search.scan does not find (negative result) belong to copied files.
          // Scanning stops once numberOfCopied entries are filled.
          for (int i = 0; k < numberOfCopied && i < filer.source.fileDesc.length; i++)
            // Exclude files that were not copied
            if (Search.scan(indOfnotCopied, i) < 0) copiedFiles[k++] = filer.source.fileDesc[i];
          result[1] = copiedFiles;
        } else
          // Everything went fine
          result[1] = filer.source.fileDesc;
      } finally
      {
        filer.disconnect();
      }
    } else
    {
      // Return error message
      if (filer.source.error != null) result[0] = filer.source.error;
      else if (filer.target.error != null) result[0] = filer.target.error;
      else result[0] = "error during connection";
    }

    return result;
  }

  /**
   * Finds all the files in the sourceDir satisfying specifyed filter and moves
   * them to the targetDir
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @param filter file filter to select moved files
   * @param dontDeleteTargets if true do not delete existing target files. If
   * false target file will replaced.
   * @return true if all the needed files has been moved
   */
  public static boolean moveAll(String sourceDir, String targetDir, FilenameFilter filter, boolean dontDeleteTargets)
  {

    File dirFile = new File(sourceDir);
    // Checking both directories before listing means nothing is moved if either path is not a
    // directory or both are the same.
    if (!dirFile.isDirectory()) return false; // source must be a directory
    // target must be a directory
    if (!(new File(targetDir)).isDirectory()) return false;
    // source and target must be different
    if (dirFile.equals(new File(targetDir))) return false;
    // get list of all files
    String[] list = dirFile.list(filter);
    // list returns null when the directory cannot be read, and then nothing is moved.
    if (list == null) return false;

    boolean result = true;
    for (int i = 0; i < list.length; i++)
    {
      File sFile = new File(sourceDir, list[i]);
      File tFile = new File(targetDir, list[i]);
      if (sFile.isFile())
      {
        if (tFile.exists())
        { // deal with existing target file
          // if it is not a file then give it up and do nothing
          if (!tFile.isFile())
          {
            result = false;
            continue;
          }
          // keep the existing target file
          if (dontDeleteTargets) continue;
          // try to delete
          if (!tFile.delete())
          {
            result = false;
            continue;
          }
        }
        // renameTo is evaluated first, so it still runs after an earlier failure has made result
        // false.
        result = sFile.renameTo(tFile) && result;
      }
    }

    return result;
  }

  /**
   * Finds all the files in the sourceDir satisfying specifyed filter and moves
   * them to the targetDir
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @param filter file filter to select moved files
   * @return true if all the needed files has been moved
   */
  public static boolean moveAll(String sourceDir, String targetDir, FilenameFilter filter)
  {
    return moveAll(sourceDir, targetDir, filter, false);
  }

  /**
   * Finds all the files in the sourceDir satisfying specifyed filter and moves
   * them to the targetDir
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @return true if all the needed files has been moved
   */
  public static boolean moveAll(String sourceDir, String targetDir)
  {
    return moveAll(sourceDir, targetDir, null);
  }

  /**
   * Finds all the files in the sourceDir and moves them to the targetDir
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @param dontDeleteTargets if true do not delete existing target files. If
   * false target file will replaced.
   * @return true if all the needed files has been moved
   */
  public static boolean moveAll(String sourceDir, String targetDir, boolean dontDeleteTargets)
  {
    return moveAll(sourceDir, targetDir, null, dontDeleteTargets);
  }

  /**
   * Finds all the files in the sourceDir satisfying specifyed filter and copies
   * them to the targetDir
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @param filter file filter to select copied files
   * @param dontDeleteTargets if true do not delete existing target files. If
   * false target file will replaced.
   * @return true if all the needed files has been copied
   */
  public static boolean copyAll(String sourceDir, String targetDir, FilenameFilter filter, boolean dontDeleteTargets)
      throws IOException
    {
      File dirFile = new File(sourceDir);
      if (!dirFile.isDirectory()) return false; // source must be a directory
      // target must be a directory
      if (!(new File(targetDir)).isDirectory()) return false;
      // source and target must be different
      if (dirFile.equals(new File(targetDir))) return false;
      // get list of all files
      String[] list = dirFile.list(filter);
      if (list == null) return false;
  
      boolean result = true;
      for (int i = 0; i < list.length; i++)
      {
        File sFile = new File(sourceDir, list[i]);
        File tFile = new File(targetDir, list[i]);
        if (sFile.isFile())
        {
          if (tFile.exists())
          { // deal with existing target file
            // if it is not a file then give it up and do nothing
            if (!tFile.isFile())
            {
              result = false;
              continue;
            }
            // keep the existing target file
            if (dontDeleteTargets) continue;
            // try to delete
            if (!tFile.delete())
            {
              result = false;
              continue;
            }
          }
          // An IOException from fileCopy leaves the method and skips all remaining files. Files
          // copied before that stay in the target.
          FileRW.fileCopy(sFile.getAbsolutePath(), tFile.getAbsolutePath());
        }
      }
  
      return result;
    }

  /**
   * Finds all the files in the sourceDir satisfying specifyed filter and copies
   * them to the targetDir
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @param filter file filter to select copied files
   * @return true if all the needed files has been copied
   */
  public static boolean copyAll(String sourceDir, String targetDir, FilenameFilter filter) throws IOException
  {
    return copyAll(sourceDir, targetDir, filter, false);
  }

  /**
   * Finds all the files in the sourceDir and copies them to the targetDir
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @return true if all the needed files has been copied
   */
  public static boolean copyAll(String sourceDir, String targetDir) throws IOException
  {
    return copyAll(sourceDir, targetDir, null);
  }

  /**
   * Finds all the files in the sourceDir and copies them to the targetDir
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @param dontDeleteTargets if true do not delete existing target files. If
   * false target file will replaced.
   * @return true if all the needed files has been copied
   */
  public static boolean copyAll(String sourceDir, String targetDir, boolean dontDeleteTargets) throws IOException
  {
    return copyAll(sourceDir, targetDir, null, dontDeleteTargets);
  }

  /**
   * Finds all the files in the sourceDir satisfying specifyed filter and copies
   * them to the targetDir including subdirectories
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @param filter file filter to select copied files
   * @param dontDeleteTargets if true do not delete existing target files. If
   * false target file will replaced.
   * @return true if all the needed files has been copied
   */
  public static boolean copyRcrsAll(String sourceDir, String targetDir, FilenameFilter filter, boolean dontDeleteTargets)
      throws IOException
    {
      return copyRcrsAll(sourceDir, targetDir, filter, dontDeleteTargets, false);
    }

  /**
   * Finds all the files in the sourceDir satisfying specifyed filter and copies
   * them to the targetDir including subdirectories
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @param filter file filter to select copied files
   * @return true if all the needed files has been copied
   */
  public static boolean copyRcrsAll(String sourceDir, String targetDir, FilenameFilter filter) throws IOException
  {
    return copyRcrsAll(sourceDir, targetDir, filter, false);
  }

  /**
   * Finds all the files in the sourceDir and copies them to the targetDir
   * including subdirectories
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @return true if all the needed files has been copied
   */
  public static boolean copyRcrsAll(String sourceDir, String targetDir) throws IOException
  {
    return copyRcrsAll(sourceDir, targetDir, null);
  }

  /**
   * Finds all the files in the sourceDir and copies them to the targetDir
   * including subdirectories
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @param dontDeleteTargets if true do not delete existing target files. If
   * false target file will replaced.
   * @return true if all the needed files has been copied
   */
  public static boolean copyRcrsAll(String sourceDir, String targetDir, boolean dontDeleteTargets) throws IOException
  {
    return copyRcrsAll(sourceDir, targetDir, null, dontDeleteTargets);
  }

  /**
   * Finds all the files in the sourceDir satisfying specifyed filter and copies
   * them to the targetDir including subdirectories
   * 
   * @param sourceDir source directory full address
   * @param targetDir destination directory full address
   * @param filter file filter to select copied files
   * @param dontDeleteTargets if true do not delete existing target files. If
   * false target file will replaced.
   * @param internal true for a recursive call; a missing target is created
   * @return true if all the needed files has been copied
   */
  private static boolean copyRcrsAll(String sourceDir, String targetDir, FilenameFilter filter, boolean dontDeleteTargets,
      boolean internal) throws IOException
    {

      File dirFile = new File(sourceDir);
      if (!dirFile.isDirectory()) return false; // source must be a directory
      // target must be different from source
      if (dirFile.equals(new File(targetDir))) return false;
      if (!(new File(targetDir)).exists()) // if target does not exist
      {
        // must not happening at external call
        if (!internal) return false;
        // try to create
        if (!(new File(targetDir)).mkdir()) return false;
      } else
      // if exist but not a directory quit
      if (!(new File(targetDir)).isDirectory()) return false;
      // get list of all files
      String[] list = dirFile.list(filter);
      if (list == null) return false;
  
      boolean result = true;
      for (int i = 0; i < list.length; i++)
      {
        File sFile = new File(sourceDir, list[i]);
        File tFile = new File(targetDir, list[i]);
        if (sFile.isFile())
        {
          if (tFile.exists())
          { // deal with existing target file
            // if it is not a file then give it up and do nothing
            if (!tFile.isFile())
            {
              result = false;
              continue;
            }
            // keep the existing target file
            if (dontDeleteTargets) continue;
            // try to delete
            if (!tFile.delete())
            {
              result = false;
              continue;
            }
          }
          FileRW.fileCopy(sFile.getAbsolutePath(), tFile.getAbsolutePath());
        } else if (sFile.isDirectory())
          // try to copy recursively
          result = copyRcrsAll(sFile.getAbsolutePath(), tFile.getAbsolutePath(), filter, dontDeleteTargets, true) && result;
      }
  
      return result;
    }

  /**
   * Copies the bytes available from in to out
   */
  public static void copyFromStreamToStream(InputStream in, OutputStream out) throws IOException
  {
    byte[] buf = new byte[4096];
    while (true)
    {
      int len = in.read(buf);
      // -1 marks the end of the stream.
      if (len == -1) break;
      out.write(buf, 0, len);
    }
  }

}
