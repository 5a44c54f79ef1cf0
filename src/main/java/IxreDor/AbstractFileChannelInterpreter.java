package IxreDor;

/**
 * Interpreter of the command files that {@link FileChannel} finds in its folder.
 */
public abstract class AbstractFileChannelInterpreter {

  /**
   * Interprets the given files of the folder.
   *
   * @param folder folder where the files are located
   * @param fileNames names of the files found there
   */
  public abstract void interpret(String folder, String[] fileNames) throws InterruptedException;
}
