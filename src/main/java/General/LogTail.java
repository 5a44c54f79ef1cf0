package General;

/**
 * An error and an output (therefore tail, that is the last lines) of a log
 * implemented through an array.
 */
public class LogTail {
  // Constants
  private static final int DEFAULT_ERROR_LENGTH = 100;
  private static final int DEFAULT_OUTPUT_LENGTH = 300;
  // Static
  // Variables

  /**
   * Length of error buffer.
   */
  private int errorBufLength;

  /**
   * Length of output buffer.
   */
  private int outputBufLength;

  /**
   * Buffer of error lines maintained as a circular queue.
   */
  private String[] errorBuf;

  /**
   * Number of lines currently in error buffer.
   */
  private int numberOfErrorLines = 0;

  /**
   * Pointer to the first line in buffer.
   */
  private int errorFirst = 0;

  /**
   * Pointer to the last line in buffer.
   */
  private int errorLast = 0;

  /**
   * Buffer of output lines maintained as a circular queue.
   */
  private String[] outputBuf;

  /**
   * Number of lines currently in output buffer.
   */
  private int numberOfOutputLines = 0;

  /**
   * Pointer to the first line in buffer.
   */
  private int outputFirst = 0;

  /**
   * Pointer to the last line in buffer.
   */
  private int outputLast = 0;

  /**
   * Keeps at most 100 error lines and 300 output lines.
   */
  public LogTail() {
    this(DEFAULT_ERROR_LENGTH, DEFAULT_OUTPUT_LENGTH);
  }

  public LogTail(int errorBufLength, int outputBufLength) {
    this.errorBufLength = errorBufLength;
    this.outputBufLength = outputBufLength;
    errorBuf = new String[errorBufLength];
    outputBuf = new String[outputBufLength];
  }

  /**
   * Adds a line to log tail queue.
   * @param line log line to add to queue.
   */
  public void addLine(String line, boolean error) {
    // Error lines and output lines go to separate buffers, each with its own lock.
    if (!error)
      addOutputLine(line);
    else
      addErrorLine(line);
  }


  /**
   * Adds a line to error log tail queue.
   * @param line log line to add to queue.
   */
  public void addErrorLine(String line) {
    synchronized (errorBuf) {
      // Circular buffer: once full, the oldest line is overwritten. Example, length 3 holding
      // A,B,C: adding D gives [D,B,C] with first=1, and adding E gives [D,E,C] with first=2.
      if (numberOfErrorLines > 0) {
        if (errorFirst <= errorLast) {
          // Wrapping while errorFirst is 0 means the buffer is full, so the oldest line is
          // dropped.
          if (errorLast == errorBufLength - 1) {
            errorLast = 0;
            if (errorFirst == 0) errorFirst++;
          }
          else
            errorLast++;
        }
        else {
          errorLast++;
          if (errorFirst == errorLast) {
            errorFirst++;
            if (errorFirst == errorBufLength) errorFirst = 0;
          }
        }
      }
      else {
        errorFirst = 0;
        errorLast = 0;
      }
      errorBuf[errorLast] = line;
      // This count keeps growing past the capacity. Readers cap it with Math.min and stop at
      // errorLast.
      numberOfErrorLines++;
    }
  }


  public void addOutputLine(String line) {
    synchronized (outputBuf) {
      if (numberOfOutputLines > 0) {
        if (outputFirst <= outputLast) {
          if (outputLast == outputBufLength - 1) {
            outputLast = 0;
            if (outputFirst == 0) outputFirst++;
          }
          else
            outputLast++;
        }
        else {
          outputLast++;
          if (outputFirst == outputLast) {
            outputFirst++;
            if (outputFirst == outputBufLength) outputFirst = 0;
          }
        }
      }
      else {
        outputFirst = 0;
        outputLast = 0;
      }
      outputBuf[outputLast] = line;
      numberOfOutputLines++;
    }
  }

  public String[] getErrorLogTail() {
    return getErrorLogTail(errorBufLength);
  }

  /**
   * Returns the tail of error log if any of last lines together
   * <code>maxNumberOfLines</code> lines.
   * @param maxNumberOfLines maximum number of lines in log if available
   * @return array of <code>String</code> objects for tail
   */
  public String[] getErrorLogTail(int maxNumberOfLines) {
    // Reading starts at the oldest retained line. With fewer requested than held, the earliest
    // retained lines are returned, oldest first.
    if (maxNumberOfLines <= 0) return new String[0];

    String[] logTail;

    synchronized (errorBuf) {
      // Never more than the lines added, and the walk also stops at outputLast.
      maxNumberOfLines = Math.min(maxNumberOfLines, numberOfErrorLines);
      logTail = new String[maxNumberOfLines];
      if (maxNumberOfLines > 0) {
        int i = 0;
        int next = errorFirst;
        while (true) {
          logTail[i++] = errorBuf[next];
          if (next != errorLast && i != maxNumberOfLines) {
            if (++next == errorBufLength) next = 0;
          }
          else
            break;
        }
      }
    }
    return logTail;
  }

  public String[] getOutputLogTail() {
    return getOutputLogTail(outputBufLength);
  }

  /**
   * Returns the tail of output log if any of last lines together
   * <code>maxNumberOfLines</code> lines.
   * @param maxNumberOfLines maximum number of lines in log if available
   * @return array of <code>String</code> objects for tail
   */
  public String[] getOutputLogTail(int maxNumberOfLines) {
    // Same walk as getErrorLogTail, applied to the output buffer.
    if (maxNumberOfLines <= 0) return new String[0];

    String[] logTail;

    synchronized (outputBuf) {
      maxNumberOfLines = Math.min(maxNumberOfLines, numberOfOutputLines);
      logTail = new String[maxNumberOfLines];
      if (maxNumberOfLines > 0) {
        int i = 0;
        int next = outputFirst;
        while (true) {
          logTail[i++] = outputBuf[next];
          if (next != outputLast && i != maxNumberOfLines) {
            if (++next == outputBufLength) next = 0;
          }
          else
            break;
        }
      }
    }
    return logTail;
  }
}
