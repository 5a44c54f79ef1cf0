package IxreDor;

import General.ExtFilter;
import General.FileRW;
import General.IllegalDateTimeStringException;
import General.LogTail;
import General.MSQueue;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

/**
 * This class intercepts, logs and forwards output and error streams of JVM.<br>
 * 
 * The {@link OneDayFileMaintainable} interface is implemented by the {@link ReaderThread}
 * class of this class.
 * 
 */

public class LogKeeper {


// Constants:

public static final String LOG_EXT = "log"; // extension for every log file

private static final int MAX_NUMBER_OF_LINES_TO_KEEP = 100; // size of history buffer for LogViewPanel
private static final int PIPE_BUFFER_SIZE = 8192;   // internal buffer size of PipedInputStream in bytes

/**
 * PipedOutputStream which posts written data to an internal queue and writes
 * it to the pipe from its own thread.
 */
private class PipedOutputStreamN21 extends PipedOutputStream implements Runnable {

  /**
   * Bounded queue between the caller's write and the pipe, so the thread printing to System.out or
   * System.err never blocks on a full pipe buffer. Only the run thread touches the pipe itself.
   */
  private MSQueue queue = new MSQueue(100, 0);

  public PipedOutputStreamN21(PipedInputStream snk) throws IOException {
    super(snk);
  }

  public void run() {
    Object object=null;
    try {
      while (true) {
        // Blocks until an element arrives, and the loop never exits normally. An IOException from
        // the pipe or an interrupt ends the thread, after which queued output is no longer
        // forwarded.
        object = queue.pend(0);
        if (object==null)
          Util.showError("PipedOutputStreamN21.run(): null object in queue!");
        else
        if (object instanceof byte[]) {
          byte[] bytes = (byte[])object;
          // An element is either a byte[] from the array writes or an Integer from write(int);
          // anything else is reported and dropped.
          super.write(bytes,0,bytes.length);
        } else {
        if (object instanceof Integer)
          super.write(((Integer)object).intValue());
        else
          Util.showError("PipedOutputStreamN21.run(): unknown object, "+object.getClass().getName()+", in queue!");
        }
      }
    } catch (IOException e) {
      Util.showError("PipedOutputStreamN21.run(): "+e.toString());
    } catch (InterruptedException e) {
      Util.showWarn("PipedOutputStreamN21.run(): interrupted!");
    }
  }

  public void write(int b) {
    try {
      queue.post(new Integer(b),0);
    } catch (InterruptedException e) {
      Util.showError("PipedOutputStreamN21.write(int b): interrupted!");
    }
  }

  public void write(byte b[], int off, int len) {
    try {
      // Copies the range because the caller may reuse its buffer as soon as this returns, while
      // the bytes are written later from the queue thread.
      queue.post(Arrays.copyOfRange(b,off,off+len),0);
    } catch (InterruptedException e) {
      Util.showError("PipedOutputStreamN21.write(byte b[],int off,int len): interrupted!");
    }
  }

  public void write(byte b[]) {
    try {
      queue.post(Arrays.copyOf(b,b.length),0);
    } catch (InterruptedException e) {
      Util.showError("PipedOutputStreamN21.write(byte b[]): interrupted!");
    }
  }

} 


/**
 * This thread monitors the input stream and splits the incoming data to  
 * files and sends received lines to data viewer.
 * 
 */
private class ReaderThread extends Thread implements OneDayFileMaintainable {
  private boolean errStream = false;    // true if this thread monitors the error stream, otherwise it monitors the output stream
  private InputStream is;               // InputStream the source of data
  private LogViewer logViewer;          // it receives a new line every time a new line isn't blank
  private String threadName;            // name for thread and for data file(s)
  private String logFilename;           // "today_file" name (without repeat number)
  private FileRW logFileRW;             // "today_file" instance
  private TimeScale today = null;       // null until the first daily file is assigned
  
  ReaderThread(InputStream is, boolean errStream) {
    super(createThreadName(errStream));
    this.is = is;
    this.errStream = errStream;
    threadName = LogKeeper.createThreadName(errStream);
  }

  private void setLogViewer(LogViewer logViewer) {
    this.logViewer = logViewer;
  }

  public void run() {
    byte[] buf = new byte[1024];   // Buffer for storing incoming characters.
    String streamType = errStream?"Error":"Output";
    Throwable errInLogKeeper = null;
    TimeScale timeOfError = null;
    
    try {
      while (true) {
        // Reads whatever is in the pipe, up to 1024 bytes, so one chunk may hold part of a line or
        // several lines.
        int len = is.read(buf);   // Fill buffer with characters.
        if (len==-1) {            // if pipe was closed by other side...
          synchronized (this) {
            FileRW fileRW; // reference to FileRW
            boolean error; // if the error occurred
            // Termination messages go to the error file while it is still open, otherwise to this
            // thread's own file.
            if (errReaderThread.logFileRW!=null) {
              fileRW = errReaderThread.logFileRW;
              error = true;
            } else {
              fileRW = logFileRW;
              error = false;
            }
            IxreDor_Util.showMsg(streamType+" stream terminated unexpectedly", fileRW, logTail, error);
            IxreDor_Util.showMsg("LogView panel becomes non-operative for thread, "+threadName, fileRW, logTail, error);
            // Closing here means the finally block later finds logFileRW null and does not close
            // it again.
            logFileRW.close();
            logFileRW = null;
          }
          if (logViewer!=null) {
            logViewer.flush(errStream);
            logViewer.adieu(errStream);
          }
          throw new IOException(streamType+" stream terminated unexpectedly");
        }
        if (len==0)
          continue;
        
        // Locks the whole keeper so the day-file checks and the writes to both files form one step
        // against the other reader and the midnight reassignment.
        synchronized (LogKeeper.this) {
          if (today==null) {
            IxreDor_Util.assignNewDayFile(this);
          }
          // Error text is also copied into the output file, so the output thread's file must exist
          // even if it has not received any data yet.
          if (errStream && outReaderThread.today==null) {
            IxreDor_Util.assignNewDayFile(outReaderThread);
          }
          synchronized (this) {
            logTail.addLine(new String(buf,0,len), errStream);
            logFileRW.write(buf,0,len);
            if (errStream) {
              // Every error chunk appears in both the error and the output log, and in logTail
              // under both streams.
              outReaderThread.logFileRW.write(buf,0,len);
              logTail.addLine(new String(buf,0,len), false);
            }
          }
        }
        if (isGUIAvailable) {
          // lines becomes null once setLogViewer has flushed the buffer, after which no lock on
          // syncOnLines is needed.
          if (lines==null) {
            writeToLogViewer(buf, len);
          } else {
            synchronized (syncOnLines) {
              writeToLogViewer(buf, len);
            }
          }
        }
      }
    } catch (IOException e) {
      errInLogKeeper = e;
      timeOfError = new TimeScale();
      if (logViewer!=null) {
        logViewer.flush(errStream);
        logViewer.adieu(errStream);
      }
      // A closed pipe has already been reported and the viewer notified; the finally block still
      // runs, but it skips the stack trace for an IOException.
      return;
    } catch (Throwable e) { 
      errInLogKeeper = e; 
      timeOfError = new TimeScale();
    } finally {
      synchronized (this) {
        if (timeOfError==null) {
          timeOfError = new TimeScale();
        }
        if (errInLogKeeper instanceof OutOfMemoryError) {
          // Frees reserved memory first, so that the stack trace can still be written after an
          // OutOfMemoryError.
          Util.releaseReservedSpace();
        }
        
        if (errInLogKeeper!=null && !(errInLogKeeper instanceof IOException) && errReaderThread.logFileRW!=null) {
          try {
            IxreDor_Util.printThreadStackTrace(errInLogKeeper, errReaderThread.logFileRW, logTail, true);
          } catch (IOException ex) {
          }
        }
        
        if (logFileRW!=null) {
          try {
            logFileRW.close();
          } catch (IOException ex) {
          }
          logFileRW = null;
        }
      }
      // Any Error always terminates the application; other failures terminate it only in
      // unattended mode with terminate-on-fatal-errors enabled.
      if (cp.getUnattendedModeEnabled() && cp.getSrvGeneralOptions().getTerminateOnFatalErrorsEnable() || errInLogKeeper instanceof Error) {
        cp.util.terminate(errInLogKeeper, timeOfError);
      }
      if  (errInLogKeeper instanceof ThreadDeath) {
        // Throws ThreadDeath again so the thread stops as the JVM expects rather than returning
        // normally.
        throw new ThreadDeath();
      }
    }
  }
  
  /**
   * Before a viewer is set, chunks go into a ring of MAX_NUMBER_OF_LINES_TO_KEEP entries, and once
   * it is full the oldest entry is overwritten.
   */
  private void writeToLogViewer(byte[] buf, int len) throws Throwable {
    if (logViewer!=null) {
      logViewer.add(errStream, buf, 0, len);
    } else {
      // The first chunk goes to index 0 without advancing. For example, with 100 slots the 101st
      // chunk moves lastIndex to 0 and firstIndex to 1.
      if (linesInBuffer>0) {
        lastIndex++;
        if (lastIndex==MAX_NUMBER_OF_LINES_TO_KEEP) {
          lastIndex = 0;
        }
        if (linesInBuffer>=MAX_NUMBER_OF_LINES_TO_KEEP) {
          firstIndex++;
          if (firstIndex==MAX_NUMBER_OF_LINES_TO_KEEP) {
            firstIndex = 0;
          }
        }
      }
      lines[lastIndex] = Arrays.copyOf(buf,len);
      errMsgFlags[lastIndex] = errStream;
      // Once the ring is full, linesInBuffer keeps growing past MAX_NUMBER_OF_LINES_TO_KEEP; only
      // a value greater than zero matters to setLogViewer.
      linesInBuffer++;
    }
  }


  public String getFilenamePrefix() {
    return Const.getApplicationName().toLowerCase()+'_'+threadName;
  }

  public String getFilenameExt() {
    return LOG_EXT;
  }

  public String getFilename() {
    return logFilename;
  }

  public void setFilename(String filename) {
    this.logFilename = filename;
  }

  public FileRW getFileRW() {
    return logFileRW;
  }

  public void setFileRW(FileRW file) {
    this.logFileRW = file;
  }

  public TimeScale getToday() {
    return today;
  }

  public void setToday(TimeScale time) {
    this.today = time;
  }
    
} // end of class ReaderThread.

/**
 * Class to assign new daily log files to threads <code>outReaderThread</code>
 * and <code>errReaderThread</code>.
 * 
 */

private class AssignNewLogFiles implements Runnable {

  public void run() {
    assignNewLogFiles();
  }

} // end of class AssignNewLogFiles.


// Fields:

private transient byte[][] lines;
/**
 * Kept in step with lines: entry k tells whether lines[k] came from the error stream.
 */
private transient boolean[] errMsgFlags;        // if true, the next line is an error message, otherwise it is output message
private transient int firstIndex = 0;
private transient int lastIndex = 0;
private transient int linesInBuffer = 0;
private transient Object syncOnLines = new Object(); // object to sync on lines and errMsgFlags

private ReaderThread outReaderThread;
private ReaderThread errReaderThread;
private PipedInputStream piOut;         // global, other data receives through this variable
private PipedInputStream piErr;         // global, other data receives through this variable
private PipedOutputStreamN21 poOut;     // original data goes inside here through this variable
private PipedOutputStreamN21 poErr;     // original data goes inside here through this variable

private IxreDor_ControlPar cp;
private boolean isGUIAvailable;

private LogTail logTail = new LogTail(100, 300);


// Constructor:

public LogKeeper() throws IOException{
  this(new Vector<String>(),new Vector<String>());
}

public LogKeeper(Vector<String> outs, Vector<String> errs) throws IOException{
  super();

  cp = Const.getCP();
  isGUIAvailable = !cp.isConsoleMode();
  
  if (isGUIAvailable) {
    lines = new byte[MAX_NUMBER_OF_LINES_TO_KEEP][];
    errMsgFlags = new boolean[MAX_NUMBER_OF_LINES_TO_KEEP];
  }

  piOut = new PipedInputStream(PIPE_BUFFER_SIZE);
  poOut = new PipedOutputStreamN21(piOut);
  // The forwarding thread must be running before System.out is redirected, or writes would only
  // fill the queue.
  new Thread(poOut,"JCPipedOut").start();
  System.setOut(new PrintStream(poOut));

  piErr = new PipedInputStream(PIPE_BUFFER_SIZE);
  poErr = new PipedOutputStreamN21(piErr);
  new Thread(poErr,"JCPipedErr").start();
  System.setErr(new PrintStream(poErr));

  outReaderThread = new ReaderThread(piOut, false);
  errReaderThread = new ReaderThread(piErr, true);
  outReaderThread.start();
  errReaderThread.start();
    
  // Runs after the reader threads start, so the earlier messages go through the new pipes into the
  // log files.
  printPrehistory(outs, errs);

  if (outs.size()>0 || errs.size()>0) {
    // waiting for printing to be completed if necessary:
    try {
      // Gives the pipe and reader threads time to take in the earlier messages before the start
      // message is printed.
      Thread.sleep(100);
    } catch (InterruptedException ex) {
    }
  }

  Util.showMsg(Const.getApplicationName()+" v"+Const.getApplicationVersion()+" started...");
}


/**
 * Prints messages stored before this log keeper was created, merging
 * output and error messages by their time stamps.
 */
private void printPrehistory(Vector<String> outs, Vector<String> errs) {
  int i=0, j=0;
  while (i<outs.size() || j<errs.size()) {
    if (i<outs.size()) {
      if (j<errs.size()) {
        String outElem = outs.get(i);
        String errElem = errs.get(j);
        TimeScale timeOut=null;
        try {
          int[] t = TimeScale.decode(outElem);
          timeOut = new TimeScale(t[0], t[1], t[2], t[3], t[4], t[5]);
          timeOut.set(Calendar.MILLISECOND, t[6]);
        } catch (IllegalDateTimeStringException ex) {
        }
        TimeScale timeErr=null;
        try {
          int[] t = TimeScale.decode(errElem);
          timeErr = new TimeScale(t[0], t[1], t[2], t[3], t[4], t[5]);
          timeErr.set(Calendar.MILLISECOND, t[6]);
        } catch (IllegalDateTimeStringException ex) {
        }
        // When the error entry's time is earlier, it is printed first. If the output entry's time
        // cannot be decoded, the output entry goes first.
        if (timeOut!=null && (timeErr==null || timeErr.before(timeOut))) {
          Util.showMsgAsIs(errs.get(j), true);
          j++;
        } else {
          Util.showMsgAsIs(outs.get(i), false);
          i++;
        }
      } else {
        Util.showMsgAsIs(outs.get(i), false);
        i++;
      }
    } else {
      Util.showMsgAsIs(errs.get(j), true);
      j++;
    }
  }
}
    
    
// Methods:

   /**
    * Sets one LogViewer as an output of received characters. Lines buffered
    * before the first call are passed to it.
    *
    * @param logViewer Target LogViewer of output.
    *
    * @throws RuntimeException if called in console mode.
    * @throws IllegalArgumentException if <code>logViewer</code> is null.
    */

public void setLogViewer(LogViewer logViewer) {
  if (!isGUIAvailable) {
    throw new RuntimeException("illegal call");
  }
  if (logViewer==null) {
    throw new IllegalArgumentException("logViewer is null");
  }
  synchronized (syncOnLines) {
    outReaderThread.setLogViewer(logViewer);
    errReaderThread.setLogViewer(logViewer);
    try {
      if (linesInBuffer>0) {
        while (true) {
          // Replays the buffer from the oldest entry at firstIndex up to lastIndex, wrapping past
          // the end of the array.
          logViewer.add(errMsgFlags[firstIndex], lines[firstIndex], 0, lines[firstIndex].length);
          if (firstIndex==lastIndex) {
            linesInBuffer = 0;
            break;
          }
          firstIndex++;
          if (firstIndex==MAX_NUMBER_OF_LINES_TO_KEEP) {
            firstIndex = 0;
          }
        }
      }
      // Setting lines to null switches the reader threads from buffering to sending chunks
      // directly to the viewer.
      lines = null;
    } catch (Throwable ex) {
      cp.util.terminate(ex, new TimeScale());
    }
  }
}

public LogTail getLogTail() {
  return logTail;
}

/**
 * Returns an array of string representations of all error messages available in logTail.
 *
 * @return All error messages available in logTail.
 */

public String[] getErrorLogTail() {
  return logTail.getErrorLogTail();
}

/**
 * Returns an array of string representations of all error messages available in logTail, but not more than specified number of lines.
 * If the number of lines is less than the amount of error messages,
 * only the most recent messages are returned.
 *
 * @param maxNumberOfLines Max number of lines to return.
 *
 * @return All error messages available in logTail, but not more than specified number of lines.
 */

public String[] getErrorLogTail(int maxNumberOfLines) {
  return logTail.getErrorLogTail(maxNumberOfLines);
}

/**
 * Returns an array of string representations of all messages sent to output stream in logTail.
 *
 * @return All messages sent to output stream available in logTail.
 */

public String[] getOutputLogTail() {
  return logTail.getOutputLogTail();
}

/**
 * Returns an array of string representations of all messages sent to output stream available in logTail, but not more than specified number of lines.
 * If the number of lines is less than the amount of output messages,
 * only the most recent messages are returned.
 *
 * @param maxNumberOfLines Max number of lines to return.
 *
 * @return All output messages available in logTail, but not more than specified number of lines.
 */

public String[] getOutputLogTail(int maxNumberOfLines) {
  return logTail.getOutputLogTail(maxNumberOfLines);
}

/**
 * Moves all log files with previous dates to the given directory; empty
 * ones are deleted.
 *
 * @param dir Path of the target directory.
 */

public static synchronized void movePreviousFiles(String dir) {
  String namePrefix = Const.getApplicationName().toLowerCase()+"_";
  // Files carrying today's UT date are still being written, so they are left in place.
  String timeStr = (new TimeScale()).toFormatUT(Const.getDataFormatOneDayPattern());
  File currentOutputLogFilename = new File(Const.getUserDir(), namePrefix+createThreadName(false)+"_"+timeStr+"."+LOG_EXT);
  File currentErrorLogFilename = new File(Const.getUserDir(), namePrefix+createThreadName(true)+"_"+timeStr+"."+LOG_EXT);
  File currentTerminalFilename = new File(Const.getUserDir(), namePrefix+"terminal_"+timeStr+"."+LOG_EXT);
  String[] list = (new File(Const.getUserDir())).list(new ExtFilter(LOG_EXT)); // returns null if an I/O error occurs
  int prefLen = namePrefix.length();
  if (list!=null && list.length>0) {
    for (int i=0; i<list.length; i++) {
      File file = new File(Const.getUserDir(), list[i]);
      if (!file.equals(currentOutputLogFilename) && !file.equals(currentErrorLogFilename) && !file.equals(currentTerminalFilename)) {
        // Only names of at least the prefix length are considered. The patternFile check matches
        // files that start with the application prefix, ignoring case differences in how the file
        // system compares names.
        if (list[i].length()>=prefLen) {
          File patternFile = new File(Const.getUserDir(), namePrefix+list[i].substring(prefLen));
          if (file.equals(patternFile)) {
            // Non-empty files are moved to dir; empty ones are deleted instead of being moved.
            if (file.length()>0) {
              IxreDor_Util.moveFile(file.getAbsolutePath(), dir);
            } else {
              file.delete();
            }
          }
        }
      }
    }
  }
}

/**
  * This task will assign new log files every day after UT midnight. 
  */
  
public void scheduleLogFileChangeTask() {
  Const.getCP().getTimer().addUTMidnightJob(new AssignNewLogFiles(), "log");
}


private void assignNewLogFiles() {
  // Called at UT midnight so that each stream starts a new daily file.
  IxreDor_Util.assignNewDayFile(outReaderThread);
  IxreDor_Util.assignNewDayFile(errReaderThread);
}

/**
 * Returns the thread name for the error or the output stream.
 */

public static String createThreadName(boolean errStream) {
  return errStream?"error":"output";
}


} // end of class LogKeeper.
