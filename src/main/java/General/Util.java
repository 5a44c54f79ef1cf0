/*
 * Groups shared helpers for the rest of the program: timestamped messages to standard output,
 * standard error and files; Swing and AWT helpers for key dispatch, menus, tables, combo boxes and
 * tabs; file, stream and byte-conversion utilities; and a few numeric and text formatters. The
 * static message writers all lock printSync, so lines from concurrent threads are not interleaved
 * inside one message. Instance methods need a subclass object whose controlPar is set before any
 * logging call. Those methods route each line to standard output, the log stream and the screen
 * text area. Stream copying borrows byte buffers from one shared static pool. A global
 * quality-rendering flag notifies registered listeners only when its value actually changes.
 */
package General;

import General.Quantities.Qy;
import General.Quantities.Units;

import IxreDor.Data.HkData.ESCConfigConst;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * Class to perform utilities, which can be used anywhere
 */

public abstract class Util {

  /**
   * Pool of reusable byte arrays that all share one length; PoolOfObjects drives it through the
   * two factory methods below.
   */
  private static class ByteBuffersPool extends PoolOfObjects<byte[]> {

    private int bufferSize;

    /**
     * The buffer count goes to the base pool; bufferSize is kept so each new instance gets that
     * length.
     */
    public ByteBuffersPool(int numberOfBuffers, int bufferSize) {
      super(numberOfBuffers);
      this.bufferSize = bufferSize;
    }

    @Override
    protected byte[][] createArrayOfObjects(int numberOfElements) {
      // Only the outer array is made here; its slots stay null until the pool fills them.
      return new byte[numberOfElements][];
    }

    @Override
    protected byte[] createInstanceOfObject() {
      // Each pooled instance is a fresh zero-filled array of bufferSize bytes.
      return new byte[bufferSize];
    }

  }

  // --- constants section ---
  public static final String TIME_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";
  /**
   * The pattern is 23 characters long, and a formatted time has the same width because every field
   * is fixed-width.
   */
  public static final int    TIME_STR_LEN = TIME_FORMAT.length();
  public static final String MSGERR_PREFIX_START = "*** ";
  public static final String MSGERR_PREFIX_END = "ERROR: ";
  /**
   * Full error prefix "*** ERROR: "; showError(s, where) places its location text between the two
   * halves instead.
   */
  public static final String MSGERR_PREFIX = MSGERR_PREFIX_START+MSGERR_PREFIX_END;
  public static final String MSGWARN_PREFIX = "+++ WARNING: ";

  // --- possible choices in case of opening file with user confirmation ---
  public static final int FILE_EXISTS = 0;
  /**
   * Possible results of askOpenFile.
   */
  public static final int FILE_DOES_NOT_EXIST_TRY_ANOTHER = 1;
  public static final int FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY = 2;
  public static final int FILE_DOES_NOT_EXIST_CANCEL = 3;
    
  // --- possible choices in case of file existing user confirmation ---
  public static final int FILE_EXISTS_OVERWRITE = 0;
  /**
   * Possible results of askFileOverwrite. FILE_EXISTS_OVERWRITE and FILE_EXISTS are both 0, so
   * callers must compare only against the set that belongs to the method they called.
   */
  public static final int FILE_EXISTS_TRY_ANOTHER = 1;
  public static final int FILE_EXISTS_CANCEL = 2;

  /**
   * print uses this to step past the separator once a completed line has been logged.
   */
  private static final int lenEOL = C.EOL.length();
  private static final String PREV_LOG_SUFFIX = "_prev";
  /**
   * Bytes in one megabyte (1048576); prepareLogFile multiplies its limit by it.
   */
  private static final int MB = 1024*1024;

  /**
   * Shared management bean used by getThreadInfo.
   */
  private static final ThreadMXBean THREAD_MX = ManagementFactory.getThreadMXBean();

  /**
   * The two JDBC URL prefixes that changeInterbaseToFirebirdsql swaps.
   */
  private static final String INTERBASE_DRIVER_STR = "jdbc:interbase://";
  private static final String FIREBIRD_DRIVER_STR = "jdbc:firebirdsql://";
    
  // colors for gain values in different units and when different gain
  // schema are used (e.g. full and relative gains). Values are considered
  // to be in dB
  public static final Color TRUE_GAIN_COLOR_ON_WHITE_BG = new Color(21,15,142);
  public static final Color REL_GAIN_COLOR_ON_WHITE_BG = new Color(118,0,18);
  public static final Color TRUE_GAIN_COLOR_ON_BLACK_BG = new Color(164,247,251);
  public static final Color REL_GAIN_COLOR_ON_BLACK_BG = new Color(245,250,80);

  /**
   * Built during class initialisation from the Color constants declared above them. getNames
   * embeds them into HTML labels as "#RRGGBB" strings.
   */
  public static final String TRUE_GAIN_HTML_COLOR_ON_WHITE_BG = getHTMLColor(TRUE_GAIN_COLOR_ON_WHITE_BG);
  public static final String REL_GAIN_HTML_COLOR_ON_WHITE_BG = getHTMLColor(REL_GAIN_COLOR_ON_WHITE_BG);
  public static final String TRUE_GAIN_HTML_COLOR_ON_BLACK_BG = getHTMLColor(TRUE_GAIN_COLOR_ON_BLACK_BG);
  public static final String REL_GAIN_HTML_COLOR_ON_BLACK_BG = getHTMLColor(REL_GAIN_COLOR_ON_BLACK_BG);

  // --- pool of byte buffers used for stream copying/reading ---
  private static final int MAX_NUMBER_OF_BUFFERS = 20;
  private static final int DEFAULT_BUFFER_SIZE = 200000;
  private static final ByteBuffersPool byteBuffersPool =
    new ByteBuffersPool(MAX_NUMBER_OF_BUFFERS, DEFAULT_BUFFER_SIZE);

  // --- method to deallocate reserved block of memory if it was previously allocated
  public static void releaseReservedSpace() {
    // Dropping the reference lets the reserved block be collected. Finalization and a collection
    // are then requested so the memory is free before the crash report runs. A second call does
    // nothing because the field is already null.
    if (RESERVED_SPACE != null) {
      RESERVED_SPACE = null;
      System.runFinalization();
      System.gc();
    }
  }

  /**
   * The crash report runs on its own thread at maximum priority. That thread frees reserved
   * memory, calls the crashErrorReport hook and then ends the process with exit code 1. So join
   * normally never returns. If the caller is interrupted, the interrupt is swallowed and this
   * method returns while the report thread keeps running.
   */
  public final void terminate(final Throwable error, final TimeScale time) {

    final Thread threadInError = Thread.currentThread();
    Thread thread = new Thread(new Runnable() {
      @Override public void run() {
        Util.releaseReservedSpace();
        crashErrorReport(threadInError, error, time);
        System.exit(1);
      }
    }, "CrashReport");

    thread.setPriority(Thread.MAX_PRIORITY);
    thread.start();

    try {
      thread.join();
    } catch (InterruptedException ie) {
    }

  }

  /**
   * Hook for subclasses; here it does nothing, so the process just exits with code 1.
   */
  protected void crashErrorReport(Thread crashedThread, Throwable error, TimeScale time) {}

  public static boolean getQualityRendering() { return qualityRendering; }

  /**
   * Listeners are notified synchronously on the caller's thread, and only when the value really
   * changes. Setting the same value twice fires once.
   */
  public static void setQualityRendering(boolean value) {
    if (value != qualityRendering) {
      qualityRendering = value;
      fireQualityRenderingEvent(new QualityRenderingEvent(Util.class, qualityRendering));
    }
  }

  // --------- section for usage of class as instance ---------

  protected static byte[] RESERVED_SPACE;
  /**
   * Lock shared by showMsg, showMsgAsIs, writeMsg and writeMsgNoEx so that the lines of one
   * message stay together.
   */
  protected static Object printSync = new Object();
  /**
   * Global default that setQualityRendering(Graphics) applies.
   */
  protected static boolean qualityRendering = true;

  /**
   * Every instance logging method and getNamePassword() dereference this, so it must be assigned
   * before they are called.
   */
  protected ControlPar controlPar = null;

  /**
   * Holds the text that print has received since the last line separator.
   */
  private String line = "";

  /**
   * fireQualityRenderingEvent iterates over this list on the thread that changes the flag.
   */
  private static Vector<QualityRenderingListener> qualityRenderingListeners =
    new Vector<QualityRenderingListener>();

  // --- print messages ---

  // -- collect text into lines; each completed line is prefaced by time and
  // -- written to log and screen, but not to standard output
  public void print(String s) {

    // Empty input is ignored, so it neither logs nor flushes the buffered partial line.
    if (s.length() == 0) {
      return;
    }

    int pos = 0;

    // Example: with "ab"+EOL+"cd", "ab" is appended to the buffer and logged, s becomes "cd", no
    // separator is found, and "cd" stays buffered until a later call ends the line.
    while (pos >= 0) {

      pos = s.indexOf(C.EOL,pos);

      if (pos >= 0) {
        line += s.substring(0,pos);
        // Completed lines get the time prefix and go to the log and screen only, never to standard
        // output.
        logIt_impl(line, true, false); // embed time, no standard output
        line = "";
        // When the separator ends the string, pos becomes -1 and the loop ends with an empty
        // buffer.
        pos += lenEOL;
        if (pos < s.length()) {
          s = s.substring(pos);
          pos = 0;
        } else {
          pos = -1;
        }
      } else {
        // The loop ends here because pos is already negative.
        line += s;
      }
    }
  }

  // -- print message to standard output, log and screen without time prefix
  public void logAsIs(String message) { logIt(message, false); }

  // -- print stack trace to standard error and log
  public void printStackTrace(Throwable e) {
    // The trace always goes to standard error and is copied to the log stream only when one is
    // open.
    e.printStackTrace();
    if (controlPar.logOutput != null) {
      e.printStackTrace(controlPar.logOutput);
    }
  }

  // -- print message to standard output, log and screen
  // -- message output is prefaced by time; uses taLogOutput TextArea/taLogOutputLock
  // -- of control parameters
  public void logIt(String message) { logIt(message, true, true); }

  /**
   * This two-argument form always also writes to standard output.
   */
  public void logIt(String message, boolean embedTime) {
    logIt(message, embedTime, true);
  }

  // -- print message normally to log and screen, presence of writing message to
  // -- standart output is controlled
  // -- message output is optionally prefaced by time; uses taLogOutput TextArea/
  // -- taLogOutputLock of control parameters
  public void logIt(String message, boolean embedTime,
                    boolean writeToStandardOutput) {

    logIt_impl(message, embedTime, writeToStandardOutput);

  }

  /**
   * Steps run in a fixed order: optional time prefix, standard output, log stream, then the screen
   * text area unless in console mode. All of them read controlPar, so it must be non-null.
   */
  private void logIt_impl(String message, boolean embedTime,
                          boolean writeToStandardOutput) {

    if (embedTime) {
      // The two-space argument is passed as the separator to TimeScale.prefixWithLocalTime.
      message = TimeScale.prefixWithLocalTime(message,"  ");
    }

    if (writeToStandardOutput) {
      System.out.println(message);
    }

    if (controlPar.logOutput != null) {
      controlPar.logOutput.println(message);
    }

    if (!controlPar.isConsoleMode()) {
      // In console mode nothing is appended to the text area, even if one exists.
      printToScreen(message);
    }

  }

  // -- print message to screen
  // -- message is NOT prefaced by time; uses taLogOutput TextArea/taLogOutputLock
  // -- of control parameters
  public void printToScreen(String message) {

    // The append runs under taLogOutputLock. C.EOL is added because messages arrive without a line
    // end. With no text area the message is silently skipped.
    if (controlPar.taLogOutput != null) {
      synchronized (controlPar.taLogOutputLock) {
        controlPar.taLogOutput.append(message+C.EOL);
      }
    }

  }

  // --- getting user/password from dialog window or console input ---

  public String[] getNamePassword() {
    return getNamePassword(null);
  }

  /**
   * Stored credentials are used when both exist. Otherwise the user is asked, either on the
   * console or in a dialog depending on controlPar's mode. The result is a trimmed {user,
   * password} pair, or null.
   */
  public String[] getNamePassword(String title) {

    String user = controlPar.user;
    String password = controlPar.password;

    // A stored password without a user is discarded, so the prompt asks for both.
    if (user == null) {
      password = null;
    }

    if (password == null) {

      // The stored user, possibly null, is passed along so the prompt can show it and ask only for
      // the password.
      String[] result = getNamePassword(controlPar.databaseURL,user,
                                        controlPar.isConsoleMode(),title,controlPar.mainFrame);
      if (result != null) {
        user = result[0];
        password = result[1];
      }

    }

    // Null is returned when the user is missing or blank or no password was obtained.
    if (user == null || user.trim().length() == 0 || password == null) {
      return null;
    }

    return new String[] {user.trim(), password.trim()};
  }

  public static String[] getNamePassword(String databaseURL, boolean consoleMode) {
    return getNamePassword(databaseURL,null,consoleMode);
  }

  public static String[] getNamePassword(String databaseURL, String user,
                                         boolean consoleMode) {
    return getNamePassword(databaseURL,user,consoleMode,null,null);
  }

  /**
   * In console mode the database URL and optional title are printed and missing values are read
   * line by line from standard input. Otherwise a PasswordDB dialog collects them. Either way a
   * whitespace-only user gives null, and the password is trimmed, so a password of spaces comes
   * back as an empty string.
   */
  public static String[] getNamePassword(String databaseURL, String user,
                                         boolean consoleMode, String title,
                                         Frame frame) {

    String password = null;

    if (consoleMode) {

      Scanner in = null;

      try {
        System.out.println("Database: "+databaseURL);
        if (title != null) {
          System.out.println(title);
        }
        in = new Scanner(new FilterInputStream(System.in) {
          @Override public void close() {}
        });
        if (user == null) {
          System.out.print("User: ");
          user = in.nextLine();
        } else {
          // A known user is only shown; just the password line is read.
          System.out.println("User: "+user);
        }
        System.out.print("Password: ");
        password = in.nextLine();
      } finally {
        in.close();
      }
    } else {

      PasswordDB passwordDB = new PasswordDB(frame, databaseURL, user, title);

      // The user and password are read from the dialog only after setVisible returns and the
      // dialog has been disposed.
      passwordDB.setVisible(true);
      passwordDB.dispose();

      user = passwordDB.getUser();
      password = passwordDB.getPassword();

    }

    if (user == null || user.trim().length() == 0 || password == null) {
      return null;
    }

    return new String[] {user.trim(), password.trim()};

  }

  // --- fast getting application and java thread information ---

  public static ThreadInfo[] getThreadInfo(int stackDepth) {

    ThreadInfo[] threadInfo = THREAD_MX.getThreadInfo(THREAD_MX.getAllThreadIds(), stackDepth);
    int numberOfThreads = 0;

    for (int i=0; i<threadInfo.length; i++) {
      if (threadInfo[i] != null) {
        // Until the first null, each entry is already at its target slot, so no copy is made.
        if (i > numberOfThreads) {
          threadInfo[numberOfThreads] = threadInfo[i];
        }
        numberOfThreads++;
      }
    }

    // With no null entries the bean's array is returned as is, without copying.
    if (numberOfThreads == threadInfo.length) {
      return threadInfo;
    }

    return Arrays.copyOf(threadInfo, numberOfThreads);

  }

  // --- return true if date is not less than minimum date admitted in geopack module/data ---

  public static boolean checkDateForGeopack(TimeScale time) {
    return checkDateForGeopack(time,false);
  }

  /**
   * Only a time strictly before Geopack.MIN_DATE fails; the minimum date itself passes. The
   * message goes to standard output unless dontIssueMessage is set.
   */
  public static boolean checkDateForGeopack(TimeScale time, boolean dontIssueMessage) {

    boolean ok = true;

    if (time.before(Geopack.MIN_DATE)) {
      if (!dontIssueMessage) {
        System.out.println("Date "+time.toHumanUT()+
                           " is less than minimum date in Geopack module/data");
      }
      ok = false;
    }

    return ok;
  }

  // --- return true if date is not less than minimum date admitted in geopack module/data ---

  public static boolean checkDateForGeopack(double timeInMinutes) {
    return checkDateForGeopack(timeInMinutes,false);
  }

  /**
   * Same rule as the TimeScale form, applied to Geopack.MIN_DATE_IN_MINUTES; a TimeScale is built
   * only to print the date.
   */
  public static boolean checkDateForGeopack(double timeInMinutes,
                                            boolean dontIssueMessage) {

    boolean ok = true;

    if (timeInMinutes < Geopack.MIN_DATE_IN_MINUTES) {
      if (!dontIssueMessage) {
        System.out.println("Date "+new TimeScale(timeInMinutes).toHumanUT()+
                           " is less than minimum date in Geopack module/data");
      }
      ok = false;
    }

    return ok;
  }

  // --- return true if date is not less than minimum date admitted in igrf module/data ---

  public static boolean checkDateForIGRF(TimeScale time) {
    return checkDateForIGRF(time,false);
  }

  /**
   * Same as the Geopack check, but against IGRF.MIN_DATE; equal dates pass.
   */
  public static boolean checkDateForIGRF(TimeScale time, boolean dontIssuMessage) {

    boolean ok = true;

    if (time.before(IGRF.MIN_DATE)) {
      if (!dontIssuMessage) {
        System.out.println("Date "+time.toHumanUT()+
                           " is less than minimum date in IGRF module/data");
      }
      ok = false;
    }

    return ok;
  }

  // --- return true if date is not less than minimum date admitted in igrf module/data ---

  public static boolean checkDateForIGRF(double timeInMinutes) {
    return checkDateForIGRF(timeInMinutes,false);
  }

  /**
   * Minutes form of the IGRF check; the TimeScale is created only for the message.
   */
  public static boolean checkDateForIGRF(double timeInMinutes,
                                         boolean dontIssuMessage) {

    boolean ok = true;

    if (timeInMinutes < IGRF.MIN_DATE_IN_MINUTES) {
      if (!dontIssuMessage) {
        System.out.println("Date "+new TimeScale(timeInMinutes).toHumanUT()+
                           " is less than minimum date in IGRF module/data");
      }
      ok = false;
    }

    return ok;
  }

  // --- next section contains utilities to show different messages ---

  // -- output error to standard error passing cause error stack

  public static void printThreadStackTrace(Throwable e) {

    StackTraceElement[] ste = e.getStackTrace();
    String[] lines = new String[ste.length+1];
    lines[0] = e.toString();

    for (int i=0; i<ste.length; i++) {
      lines[i+1] = ste[i].toString();
    }

    showError(lines);

    if (e.getCause() != null) {
      showError("Caused by:");
      printThreadStackTrace(e.getCause());
    }

  }

  public static void showMsg(String s) {
    showMsg(s,false);
  }

  public static void showMsg(String[] lines) {
    showMsg(lines,false);
  }

  /**
   * Produces "*** where ERROR: s" and sends it to standard error.
   */
  public static void showError(String s, String where) {
    showMsg(MSGERR_PREFIX_START+where+" "+MSGERR_PREFIX_END+s,true);
  }

  public static void showError(String s) { showMsg(MSGERR_PREFIX+s,true); }

  /**
   * The caller's array is changed: its first element gets the error prefix. An empty array prints
   * only the timestamp.
   */
  public static void showError(String[] s) {
    if (s.length > 0) {
      s[0] = MSGERR_PREFIX+s[0];
    }
    showMsg(s,true);
  }

  public static void showWarn(String s) { showMsg(MSGWARN_PREFIX+s); }

  /**
   * Like showError(String[]), this rewrites the caller's first element, here with the warning
   * prefix; output goes to standard output.
   */
  public static void showWarn(String[] s) {
    if (s.length > 0) {
      s[0] = MSGWARN_PREFIX+s[0];
    }
    showMsg(s,false);
  }

  public static void showMsg(String s, boolean err) {
    // The text is split on C.EOL, so a multi-line string becomes one timestamped message with
    // indented continuation lines.
    showMsg(StrUtil.listToArray(s,C.EOL),err);
  }

  public static void showMsg(String[] lines, boolean err) {

    // Holding printSync keeps a message's lines together when other threads print at the same
    // time.
    synchronized (printSync) {

      PrintStream ps = err ? System.err : System.out;
      // The timestamp is taken once per message, so continuation lines carry none.
      String timeStr = new TimeScale(TimeZone.getDefault()).toFormatUT(TIME_FORMAT);

      if (lines.length > 0) {
        String tmp = timeStr+": "+lines[0];
        ps.println(tmp);
        for (int i=1; i<lines.length; i++) {
          // Continuation lines are indented by the first two characters of C.SPACES instead of a
          // timestamp.
          tmp = C.SPACES.substring(0,2)+lines[i];
          ps.println(tmp);
        }
      } else {
        // Even an empty message produces one line with the timestamp and ": ".
        String tmp = timeStr+": ";
        ps.println(tmp);
      }

    }

  }

  /**
   * Writes the text exactly as given, with no timestamp or line end, but still under printSync so
   * it cannot split another message.
   */
  public static void showMsgAsIs(String s, boolean err) {

    synchronized (printSync) {
      PrintStream ps = err ? System.err : System.out;
      ps.print(s);
    }

  }

  // for files
  public static void printThreadStackTrace(Throwable e, FileRW fileRW) throws IOException {

    StackTraceElement[] ste = e.getStackTrace();
    String[] lines = new String[ste.length+1];
    lines[0] = e.toString();

    for (int i=0; i<ste.length; i++) {
      lines[i+1] = ste[i].toString();
    }

    showError(lines,fileRW);

    if (e.getCause() != null) {
      showError("Caused by:",fileRW);
      printThreadStackTrace(e.getCause(),fileRW);
    }

  }

  /**
   * Returns "time: *** ERROR: " with the current time, for callers that assemble their own error
   * line.
   */
  public static String getErrMsgPrefix() {
    return new TimeScale(TimeZone.getDefault()).toFormatUT(TIME_FORMAT)+
           ": "+MSGERR_PREFIX;
  }

  /**
   * The caller's array is changed in place, as in the console form.
   */
  public static void showError(String[] s, FileRW fileRW) throws IOException {
    if (s.length > 0) {
      s[0] = MSGERR_PREFIX+s[0];
    }
    showMsg(s,fileRW);
  }

  public static void showMsg(String s, FileRW fileRW) throws IOException {
    showMsg(StrUtil.listToArray(s,C.EOL),fileRW);
  }

  public static void showError(String s, FileRW fileRW) throws IOException {
    showError(StrUtil.listToArray(s,C.EOL),fileRW);
  }

  public static void showMsg(String[] lines, FileRW fileRW) throws IOException {
    writeMsg(new TimeScale(TimeZone.getDefault()),lines,fileRW);
  }

  public static void writeMsg(TimeScale time, String s, FileRW fileRW) throws IOException {
    writeMsg(time,StrUtil.listToArray(s,C.EOL),fileRW);
  }

  /**
   * Same layout as showMsg, except each line is written with an explicit C.EOL through FileRW. An
   * IOException propagates after any lines already written.
   */
  public static void writeMsg(TimeScale time, String[] lines, FileRW fileRW) throws IOException {

    synchronized (printSync) {

      String timeStr = time.toFormatUT(TIME_FORMAT);

      if (lines.length > 0) {
        fileRW.write(timeStr+": "+lines[0]+C.EOL);
        for (int i=1; i<lines.length; i++) {
          fileRW.write(C.SPACES.substring(0,2)+lines[i]+C.EOL);
        }
      } else {
        fileRW.write(timeStr+": "+C.EOL);
      }

    }

  }

  // no exception thrown but still some output
  public static void writeMsgNoEx(TimeScale time, String s, FileRW fileRW) {
    writeMsgNoEx(time, StrUtil.listToArray(s,C.EOL), fileRW);
  }

  // no exception thrown but still some output
  public static void writeMsgNoEx(TimeScale time, String[] lines, FileRW fileRW) {

    synchronized (printSync) {

      // With no time, "UNKNOWN_TIME" is padded to the 23-character format width, so the text after
      // the colon stays aligned with timestamped lines.
      String timeStr = time != null ? time.toFormatUT(TIME_FORMAT) :
                                      FC.padRight("UNKNOWN_TIME",TIME_FORMAT.length());
      try {

        if (lines.length > 0) {
          fileRW.write(timeStr+": "+lines[0]+C.EOL);
          for (int i=1; i<lines.length; i++) {
            fileRW.write(C.SPACES.substring(0,2)+lines[i]+C.EOL);
          }
        } else {
          fileRW.write(timeStr+": "+C.EOL);
        }

      } catch (IOException e) {
        // Write failures are reported to standard error instead of thrown; lines not yet written
        // are dropped.
        printThreadStackTrace(e);
      }

    }

  }

  // no exception thrown but still some output
  public static void writeMsgNoEx(String s, FileRW fileRW) {

    // Writes the text and C.EOL with no timestamp; a failure is only reported to standard error.
    synchronized (printSync) {
      try {
        fileRW.write(s+C.EOL);
      } catch (IOException e) {
        printThreadStackTrace(e);
      }
    }

  }

  // --- getting a line to print preceding it by date and time ---

  // -- assumed that the line is only one

  public static String getStampedMsgLine(String line) {

    // The result ends with C.EOL, unlike showMsg, which relies on println; 200 is only the initial
    // capacity.
    StringBuilder strBuf = new StringBuilder(200);

    strBuf.append(new TimeScale(TimeZone.getDefault()).toFormatUT(TIME_FORMAT)).
           append(": ").append(line).
           append(C.EOL);

    return strBuf.toString();
  }

  public static String getStampedErrLine(String line) {

    // Same as getStampedMsgLine, with the error prefix placed between the timestamp and the text.
    StringBuilder strBuf = new StringBuilder(200);

    strBuf.append(new TimeScale(TimeZone.getDefault()).toFormatUT(TIME_FORMAT)).
           append(": ").append(MSGERR_PREFIX).append(line).
           append(C.EOL);

    return strBuf.toString();
  }

  // --- artificially set rendering to qualityRendering value ---

  public static void setQualityRendering(Graphics g) {
    setQualityRendering(g,qualityRendering);
  }

  /**
   * A null Graphics is ignored. Any other object must be a Graphics2D, or the cast throws
   * ClassCastException. Both hints are set together, so shape and text anti-aliasing always match.
   */
  public static void setQualityRendering(Graphics g, boolean quality) {

    if (g == null) {
      return;
    }

    Graphics2D g2D = (Graphics2D) g;

    if (quality) {
      g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
      g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                           RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    } else {
      g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_OFF);
      g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                           RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }
  }

  // --- redirection of key events (see below) to components ---

  private static final int[] TAB_KEY_ONLY = new int[] {KeyEvent.VK_TAB};

  /**
   * <ul> This utility redispatches to window specified:
   * <li> not consumed key events at input parameter;
     <li> key events which correspond keyboard focus,
   *      should not be associated with any window component, i.e.,
   *      not implement InputAware interface, and
   *      not be character events at J/TextComponent;
     <li> except TAB key events
   * </ul>
   * @return true if e was redispatched or was already consumed
   */

  public static boolean dispatchHotKeyEvent(KeyEvent e, KeyboardFocusManager
                                            keyboardFocusManager, Window window) {
    return dispatchHotKeyEvent(e,keyboardFocusManager,window,false);
  }

  /**
   * <ul> This utility redispatches to window specified:
   * <li> not consumed key events at input parameter;
     <li> key events which correspond keyboard focus,
   *      should not be associated with any window component, i.e.,
   *      not implement InputAware interface, and
   *      not be character events at J/TextComponent;
     <li> ESCAPE key events if redispatchEscape==true;
     <li> except TAB key events
   * </ul>
   * @return true if e was redispatched or was already consumed
   */

  public static boolean dispatchHotKeyEvent(KeyEvent e, KeyboardFocusManager
                                            keyboardFocusManager, Window window,
                                            boolean redispatchEscape) {
    return dispatchHotKeyEvent(e, keyboardFocusManager, window,
                               redispatchEscape, TAB_KEY_ONLY);
  }

  /**
   * <ul> This utility redispatches to window specified:
   * <li> not consumed key events at input parameter;
     <li> key events which correspond keyboard focus,
   *      does not redispatch to window if at focus owner:
   *      <ul> <li> key which corresponds to keystroke registered, or
   *           <li> key which is name of some character, listed by InpuAware, or
   *           <li> character event at Java/TextComponent (char character), or
   *           <li> item of combo box starting with local character (char character), or
   *           <li> return character if focus owner is button </ul>;
   *      and
     <li> ESCAPE key events if redispatchEscape==true;
     <li> except key events having key codes, listed in doNotRedispatchKeyCodes
   * </ul>
   * @return true if e was redispatched or was already consumed
   */

  public static boolean dispatchHotKeyEvent(KeyEvent e, KeyboardFocusManager
                                            keyboardFocusManager, Window window,
                                            boolean redispatchEscape,
                                            int[] doNotRedispatchKeyCodes) {

    char c;
    int code;
    Component focusOwner;

    if (window.isActive()) {
      if (!e.isConsumed()) {

        // Exclusion is by key code, so typed-character events, whose code is VK_UNDEFINED, are not
        // matched by entries such as VK_TAB.
        if (doNotRedispatchKeyCodes != null) {
          if (Search.scan(doNotRedispatchKeyCodes,e.getKeyCode()) >= 0) {
            return false;
          }
        }

        boolean reDispatch = true;
        // -- false if registered key strokes should not be checked
        boolean checkKeyStrokes = true;
        focusOwner = window.getFocusOwner();
        c = e.getKeyChar();
        code = e.getKeyCode();

        // When redispatchEscape is set, Escape skips all focus-owner checks and always goes to the
        // window.
        if (focusOwner != null && (code != KeyEvent.VK_ESCAPE || !redispatchEscape)) {
          if (focusOwner instanceof InputAware) {

           // accept keys listed by InputAware
            if (code == KeyEvent.VK_UNDEFINED) {
              if (((InputAware)focusOwner).getLegalChars().indexOf(c) >= 0) {
                reDispatch = false;
              }
              checkKeyStrokes = false;
            } else if (!e.isAltDown() && !e.isControlDown()){
              // For pressed keys without Alt or Ctrl, the first character of the key's display
              // text, typically 'A' for VK_A, is looked up among the legal characters.
              char c1 = KeyEvent.getKeyText(code).charAt(0);
              if (((InputAware)focusOwner).getLegalChars().indexOf(c1) >= 0) {
                reDispatch = false;
              }
            }

          } else if (focusOwner instanceof JTextComponent ||
            focusOwner instanceof TextComponent) {

            // -- text components intercept characters itself
            if (code == KeyEvent.VK_UNDEFINED) {
              reDispatch = false;
            }

          }

          if (reDispatch && checkKeyStrokes && focusOwner instanceof JComponent) {

            KeyStroke keyStroke;

            // --- allow key strokes registered for component
            if (code == KeyEvent.VK_UNDEFINED) {
              // The keystroke is built in the same form as the event, by character for typed
              // events and by code otherwise, so it can match the component's registrations.
              keyStroke = KeyStroke.getKeyStroke(new Character(c),
                                                 e.getModifiers());
            } else {
              keyStroke = KeyStroke.getKeyStroke(code,e.getModifiers());
            }

            KeyStroke[] allKeys = ((JComponent)focusOwner).
              getRegisteredKeyStrokes();

            // A keystroke registered on the focus owner counts as found when Search.scan returns a
            // non-negative index, and the event then stays with that component.
            if (allKeys != null && Search.scan(allKeys,keyStroke) >= 0) {
              reDispatch = false;
            } else if (code == KeyEvent.VK_UNDEFINED &&
                       focusOwner instanceof JComboBox &&
                       ((JComboBox)focusOwner).getItemCount() > 0 &&
                       ((JComboBox)focusOwner).selectWithKeyChar(c)) {
              reDispatch = false;
            } else if (code == KeyEvent.VK_UNDEFINED && focusOwner instanceof JButton &&
                       (c == '\n' || c == '\r')) {
              reDispatch = false;
            }

          }

        }

        // The consumed check is repeated before the event goes to the window.
        if (reDispatch && !e.isConsumed()) {
          keyboardFocusManager.redispatchEvent(window,e);
        }

        return reDispatch;
      }
    } else {
      return false;
    }

    // Reached only when the event was already consumed on entry.
    return true;
  }

  // --- init combo box content starting from indexStart use objects and line ---
  // --- term by term ---

  public static void initComboBox(JComboBox comboBox, Object[] objects) {
    initComboBox(comboBox,objects,0);
  }

  /**
   * startIndex must lie inside the array, so an empty array always throws. The selection is
   * cleared before the items are removed, and then items from startIndex to the end are added in
   * order.
   */
  public static void initComboBox(JComboBox comboBox, Object[] objects, int startIndex) {

    if (startIndex < 0 || startIndex >= objects.length) {
      throw new RuntimeException("Illegal argument startIndex, "+startIndex);
    }

    comboBox.setSelectedIndex(-1);
    comboBox.removeAllItems();

    for (int i=startIndex; i<objects.length; i++) {
      comboBox.addItem(objects[i]);
    }

  }

  public static void initComboBox(JComboBox comboBox, double[] values) {
    initComboBox(comboBox,values,0);
  }

  public static void initComboBox(JComboBox comboBox, double[] values, int startIndex) {
    initComboBox(comboBox,values,null,startIndex);
  }

  public static void initComboBox(JComboBox comboBox, double[] values, String suffix) {
    initComboBox(comboBox,values,suffix,0);
  }

  /**
   * Each value is formatted by FC.doubleToString(value,10,true) and gets the suffix. An empty
   * suffix counts as none. The same startIndex rule as the Object[] form applies.
   */
  public static void initComboBox(JComboBox comboBox, double[] values,
                                  String suffix, int startIndex) {

    if (startIndex < 0 || startIndex >= values.length) {
      throw new RuntimeException("Illegal argument value startIndex, "+startIndex);
    }

    comboBox.setSelectedIndex(-1);
    comboBox.removeAllItems();

    if (suffix != null && suffix.length() == 0) {
      suffix = null;
    }

    for (int i=startIndex; i<values.length; i++) {
      String item = FC.doubleToString(values[i],10,true);
      if (suffix != null) {
        item += suffix;
      }
      comboBox.addItem(item);
    }

  }

  // --- test quantity as in JTextField on its minimal or maximum value ---
  // --- and reset it accordingly ---

  public static int checkNumericFieldValue(JTextField tf,
                                           int minValue, int maxValue, int previous) {

    int val = previous;
    boolean reset = false;

    if (StrUtil.isOnlyDigits(tf.getText())) {
      val = FC.StringToInteger(tf.getText());
      if (val < minValue) {
        val = previous;
        reset = true;
      } else if (val > maxValue) {
        val = maxValue;
        reset = true;
      }
    } else {
      reset = true;
    }

    if (reset) {
      tf.setText(""+val);
    }

    return val;
  }

  // --- -9.99999999E8 marks not legal number in tf; previous value is used then ---

  public static double checkNumericFieldValue(JTextField tf,
                                              double minValue, double maxValue,
                                              double previous, int length,
                                              int decimals) {

    boolean reset = false;
    // -9.99999999E8 is the fallback that FC.StringToDouble returns for unparsable text. A field
    // holding exactly that number is treated as unparsable as well.
    double val = FC.StringToDouble(tf.getText(),10,-9.99999999E8);

    if (val != -9.99999999E8) {
      if (val < minValue) {
        val = previous;
        reset = true;
      } else if (val > maxValue) {
        val = maxValue;
        reset = true;
      }
    } else {
      val = previous;
      reset = true;
    }

    if (reset) {
      // The rewritten text uses the caller's length and decimals through FC.DoubleToString.
      tf.setText(FC.DoubleToString(val,length,decimals));
    }

    return val;
  }

  // --- returns non-negative integer which is log to the base 2 if value input ---
  // --- is exact power of 2 otherwise returned -1

  public static int getExactLogOf2(int value) {

    int j=-1;

    for (int k=0; k<31; k++) {
      if ((value & 1) == 1) {
        if (j != -1) {
          return -1;
        }
        j=k;
      }
      value >>=1;
      if (value == 0) {
        break;
      }
    }

    return j;
  }

  // --- returns position counting from right of the most significant bit ---
  // --- of a non-negative number (0 if value is 0) ---

  public static int getMaxBitNumber(long value) {

    long mask;
    int i,j;

    if (value < 0) {
      throw new IllegalArgumentException("value should not be negative");
    }

    j = 62;
    mask = 4611686018427387904L;

    for (i=0; i<62; i++) {
      if ((value & mask) != 0) {
        break;
      }
      mask >>= 1;
      j--;
    }

    return j;
  }

  // --- browse directory and choose file, returns full file name of file chosen, ---
  // --- if filename is not null, it is used as default name to browse file ---

  public static String browseFile(Window owner, String filename, int mode) {
    return browseFile(owner,filename,mode,null);
  }

  /**
   * The owner must be a Frame or a Dialog, because FileDialog has constructors only for those.
   * With no filename, the dialog starts with an empty directory and "*.*" and is titled "Choose
   * file". Otherwise the title is "Choose "+ext+"-file". mode is passed straight to FileDialog.
   * Null is returned when the dialog gives no directory or file, as on cancel.
   */
  public static String browseFile(Window owner, String filename, int mode, String title) {

    if (owner instanceof Frame || owner instanceof Dialog) {
      ;
    } else {
      throw new IllegalArgumentException("owner should be Frame or Dialog type");
    }

    String directory = "";
    String name = "*.*";
    String ext = "*";

    if (filename != null) {
      directory = FileRW.getPath(filename);
      name = new File(filename).getName();
      ext = FileRW.getExt(filename);
    }

    if (title == null) {
      if (!ext.equals("*")) {
        title = "Choose "+ext+"-file";
      } else {
        title = "Choose file";
      }
    }

    FileDialog fd;

    if (owner instanceof Frame) {
      fd = new FileDialog((Frame) owner, title, mode);
    } else {
      fd = new FileDialog((Dialog) owner, title, mode);
    }

    fd.setDirectory(directory);
    fd.setFile(name);
    fd.setVisible(true);

    if (fd.getDirectory() == null || fd.getFile() == null) {
      return null;
    } else {
      // Directory and file are joined with File, so the separator is inserted correctly whether or
      // not the directory ends with one.
      return new File(fd.getDirectory(),fd.getFile()).getPath();
    }

  }

  // --- return index of frame at frames array, which contains or is component specified ---
  // --- or -1 if it was not found ---

  public static int getFrameIndex(JFrame[] frames, Component component) {

    int index = -1;

    for (int i=0; i<frames.length; i++) {
      if (frames[i] == component || frames[i].isAncestorOf(component)) {
        index = i;
        break;
      }
    }

    return index;
  }

  // --- invoke and return static method of some object via reflection mechanism ---

  public static int invokeIntegerStaticMethod(Object instance, String methodName) {

    Method method = null;
    int value;

    try {
      method = instance.getClass().getMethod(methodName);
      value = 0;
    } catch (NoSuchMethodException ex) {
      throw new RuntimeException(ex);
    }

    try {
      value = (Integer) method.invoke(null,null);
    } catch (InvocationTargetException ex) {
      throw new RuntimeException(ex);
    } catch (IllegalAccessException ex) {
      throw new RuntimeException(ex);
    }

    return value;
  }

  // --- returns difference of two arrays ---

  public static Object[] arrayDiff(Object[] a1, Object[] a2) {

    Object[] diff = a1;

    if (a1 == null || a2 == null) {
      return diff;
    }

    int legalCount = 0;

    for (int i=0; i<a1.length; i++) {
      if (Search.scan(a2,a1[i]) < 0) {
        legalCount++;
      }
    }

    // Two passes over a1: the first counts survivors so the result array can be sized exactly, and
    // the second fills it.
    if (legalCount > 0) {
      diff = new Object[legalCount];
      int next = 0;
      for (int i=0; i<a1.length; i++) {
        if (Search.scan(a2,a1[i]) < 0) {
          diff[next++] = a1[i];
        }
      }
    } else {
      diff = (Object[]) null;
    }

    return diff;
  }

  // --- make composite containing alpha channel with alpha given ---
  // --- AlphaComposite.SRC_OVER is assumed ---

  public static AlphaComposite makeComposite(float alpha) {
    // AlphaComposite.getInstance throws IllegalArgumentException for an alpha outside 0.0 to 1.0.
    return AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
  }

  // --- set value to all element of array ---
  public static void setMem(byte value, byte[] buffer) {
    setMem(value,buffer,0,buffer.length);
  }

  // --- set value to length elements of array starting from offset ---

  public static void setMem(byte value, byte[] buffer, int offset, int length) {

    // Example: offset 2 and length 3 on a 5-byte buffer fill indices 2 to 4. Offset 3 with length
    // 3 is rejected because 6 > 5.
    if (offset < 0 || length < 0 || offset+length > buffer.length) {
      throw new IllegalArgumentException("offset/length is illegal or out of buffer");
    }

    for (int i=offset; i<offset+length; i++) {
      buffer[i] = value;
    }

  }

  // --- rename file and notify in case of error ---

  public static boolean fileRename(String source, String destination, String msgPrefix) {

    File f1 = new File(source);

    msgPrefix = msgPrefix == null ? "" : msgPrefix;

    String during = msgPrefix.length() == 0 ? "During" : " during";

    if (!f1.exists()) {
      showError(msgPrefix+during+" renaming from "+source+", - file does not exist");
      return false;
    }

    File f2 = new File(destination);

    if (f2.exists()) {
      showError(msgPrefix+during+" renaming to "+destination+", - already exists");
      return false;
    }

    if (!f1.renameTo(f2)) {
      showError(msgPrefix+during+" renaming from "+source+" to "+destination);
      return false;
    }

    return true;
  }

  // --- add/remove QualityRenderingListener ---

  public static void addQualityRenderingListener(QualityRenderingListener listener) {
    qualityRenderingListeners.add(listener);
  }

  public static void removeQualityRenderingListener(QualityRenderingListener listener) {
    qualityRenderingListeners.remove(listener);
  }

  // --- ask whether to open file specified. If file does not exist, user chooses ---
  // --- to try another file, to accept it anyway or to cancel ---
  // --- result returned is FILE_EXISTS, FILE_DOES_NOT_EXIST_TRY_ANOTHER, ---
  // --- FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY or FILE_DOES_NOT_EXIST_CANCEL ---

  public static int askOpenFile(String filename) {

    File file = new File(filename);

    // An existing file returns FILE_EXISTS at once, without any dialog.
    if (file.exists()) {
      return FILE_EXISTS;
    }

    int answer = FILE_DOES_NOT_EXIST_TRY_ANOTHER;

    ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window", true,
                                             "File "+filename+" does not exist");
    mesW.setYesButtonText("Try another");
    mesW.setNoButtonText("Accept anyway");
    mesW.setCancelButtonText("Cancel");
    mesW.setVisible(true);

    // Exit code 0 gives TRY_ANOTHER, 1 gives ACCEPT_ANYWAY, and any other code gives CANCEL.
    if (mesW.getExitCode() == 0) {
      answer = FILE_DOES_NOT_EXIST_TRY_ANOTHER;
    } else if (mesW.getExitCode() == 1) {
      answer = FILE_DOES_NOT_EXIST_ACCEPT_ANYWAY;
    } else {
      answer = FILE_DOES_NOT_EXIST_CANCEL;
    }

    return answer;
  }

  // --- ask whether to overwrite file specified. If file exists, user chooses ---
  // --- to overwrite it, to try another file or to cancel. deleteIfOverwrite flag ---
  // --- controls deletion of the file to be overwritten ---
  // --- result returned is possible choice: FILE_EXISTS_OVERWRITE, FILE_EXISTS_TRY_ANOTHER ---
  //                                         or FILE_EXISTS_CANCEL

  public static int askFileOverwrite(String filename, boolean deleteIfOverwrite) {

    File file = new File(filename);

    if (!file.exists()) {
      return FILE_EXISTS_OVERWRITE;
    }

    int answer = FILE_EXISTS_TRY_ANOTHER;

    ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window", true,
                                             "File "+filename+" already exists");
    mesW.setYesButtonText("Overwrite");
    mesW.setNoButtonText("Try another");
    mesW.setVisible(true);

    if (mesW.getExitCode() == 0) {
      answer = FILE_EXISTS_OVERWRITE;
    } else if (mesW.getExitCode() == 2) {
      answer = FILE_EXISTS_CANCEL;
    }

    // If the file cannot be deleted, a warning is shown and the answer becomes TRY_ANOTHER, so the
    // caller never overwrites a file that is still there.
    if (answer == FILE_EXISTS_OVERWRITE && deleteIfOverwrite) {
      if (!file.delete()) {
        new WarningMsg("Can not delete file "+filename, 4);
        answer = FILE_EXISTS_TRY_ANOTHER;
      }
    }

    return answer;
  }

  private static void fireQualityRenderingEvent(QualityRenderingEvent event) {
    // Listeners run in registration order on the caller's thread.
    for (QualityRenderingListener listener : qualityRenderingListeners) {
      listener.stateChanged(event);
    }
  }

  // --- routine to assign tooltip text cell of table to place pointer located ---

  public static void mouseMovedOverTable(MouseEvent e) {

    JTable table = (JTable) e.getSource();
    int col = table.columnAtPoint(e.getPoint());
    int row = table.rowAtPoint(e.getPoint());

    if (col == -1 || row == -1) {
      return;
    }

    Rectangle rect = table.getCellRect(row,col,false);

    TableCellRenderer renderer = table.getCellRenderer(row,col);
    Component component = table.prepareRenderer(renderer,row,col);

    if (component != null && component instanceof JLabel) {
      JLabel label = (JLabel) component;
      String val = label.getText();
      if (val != null &&
          label.getFontMetrics(label.getFont()).stringWidth(val) >
            rect.getWidth()-2) {
        label.setToolTipText(val);
      } else {
        label.setToolTipText(null);
      }
    }

  }

  // --- keep row index associated with table visible ---

  public static void keepRowVisible(int index, JViewport viewport, JTable table) {

    int yPosOffset = 0;

    Rectangle rectangle = viewport.getViewRect();
    int viewY = rectangle.y;
    int viewHeight = rectangle.height;

    int rowY = index * table.getRowHeight();

    if (rowY < viewY) {
      yPosOffset = rowY - viewY;
    } else if (rowY + table.getRowHeight() >= viewY + viewHeight) {
      yPosOffset = rowY - (viewY + viewHeight - table.getRowHeight());
    }

    if (yPosOffset != 0) {
      // The rectangle is relative to the current view position, so its y is the scroll distance,
      // not an absolute row position.
      viewport.scrollRectToVisible(new Rectangle(0,yPosOffset,
                                   0,viewHeight));
    }

  }

  // --- imitate page up/down move for JTable ---

  public static void movePageUp(JViewport viewport, JTable table) {

    Rectangle rectangle = viewport.getViewRect();
    int viewY = rectangle.y;
    int viewHeight = rectangle.height;

    // Integer division rounds toward the first row that starts one page above the current top.
    // Example, view y 400, height 200, row height 20: (400-200+19)/20 gives row 10 at y 200. A
    // negative numerator truncates toward zero and is then clamped to 0.
    int rowToSelect = (viewY-viewHeight+table.getRowHeight()-1)/table.getRowHeight();

    if (rowToSelect < 0) {
      rowToSelect = 0;
    }

    int rowY = rowToSelect * table.getRowHeight();
    // Scrolling by rowY-viewY puts the selected row at the top of the view.
    viewport.scrollRectToVisible(new Rectangle(0,rowY-viewY,
                                 0,viewHeight));
    table.setRowSelectionInterval(rowToSelect,rowToSelect);

  }

  public static void movePageDown(JViewport viewport, JTable table) {

    Rectangle rectangle = viewport.getViewRect();
    int viewY = rectangle.y;
    int viewHeight = rectangle.height;

    // Picks the first row that starts at or below the current bottom edge. Example: (100+200)/20
    // gives row 15, which then scrolls to the top. The index is clamped to the last row.
    int rowToSelect = (viewY+viewHeight)/table.getRowHeight();

    if (rowToSelect > table.getRowCount()-1) {
      rowToSelect = table.getRowCount()-1;
    }

    int rowY = rowToSelect * table.getRowHeight();
    viewport.scrollRectToVisible(new Rectangle(0,rowY-viewY,
                                 0,viewHeight));
    table.setRowSelectionInterval(rowToSelect,rowToSelect);

  }

  // --- check java threads for deadlock conditions (monitor locks) ---

  public static String checkDeadlock() {

    // The report starts with the current time. Only monitor deadlocks are found, not those on
    // ownable synchronizers, and findMonitorDeadlockedThreads returns null when there are none.
    String text = new TimeScale().toUT();

    long[] deadlockedThreads = ManagementFactory.getThreadMXBean().
                                 findMonitorDeadlockedThreads();

    if (deadlockedThreads != null) {

      text += C.EOL+deadlockedThreads.length+
              " monitor deadlocked threads were found:";

      ThreadInfo[] threadinfo = new ThreadInfo[deadlockedThreads.length];

      for (int i=0; i<deadlockedThreads.length; i++) {
        // Integer.MAX_VALUE requests each thread's full stack, which the second loop prints after
        // the summary lines.
        threadinfo[i] = ManagementFactory.getThreadMXBean().
                          getThreadInfo(deadlockedThreads[i], Integer.MAX_VALUE);
        text += C.EOL+"\t"+threadinfo[i].getThreadName()+" (Id="+
                threadinfo[i].getThreadId()+", state="+
                threadinfo[i].getThreadState();
        if (threadinfo[i].getLockName() != null) {
          text += " on "+threadinfo[i].getLockName();
          if (threadinfo[i].getLockOwnerName() != null) {
            text += " owned by "+threadinfo[i].getLockOwnerName();
          }
        }
        text += ")";
      }

      for (int i=0; i<deadlockedThreads.length; i++) {
        text += C.EOL+C.EOL+"Stack of thread "+threadinfo[i].getThreadName();
        for (StackTraceElement element: threadinfo[i].getStackTrace()) {
          text += C.EOL+element;
        }
      }

    } else {
      text += C.EOL+"No monitor deadlocked threads were detected";
    }

    return text;
  }

  // --- get location of component in coordinates of its parent ---

  public static Point getLocRelTo(Component comp, Component parent) {

    Point p = new Point();

    do {
      p.x += comp.getX();
      p.y += comp.getY();
      comp = comp.getParent();
    } while (comp != null && comp != parent);

    return p;
  }

  // --- convert bytes to string representation accounted to K, M, G, T ---
  // --- dimensional units ---

  public static String getInfoVolSizeAsStr(long nBytes) {

    long l = nBytes;
    long l1;
    int i = 0;

    for (; i<C.INFO_VOLUME_UNITS_NAMES.length; i++) {
      l1 = l/1024;
      if (l1 > 999) {
        l = l1;
      } else {
        break;
      }
    }

    if (l == 0) {
      l = 0L;
    }

    return StrUtil.toTriplets(l)+" "+C.INFO_VOLUME_UNITS_NAMES[i];

  }

  // --- convert value in units1 to string representation in units2 ---
  // --- and number of decimals at unit1 ---

  public static String getValInOtherUnitsAsStr(Units<?> units, int decimals,
                                               Units<?> otherUnits, double valInOtherUnits) {

    // One step of the shown precision in units, 10^-decimals, is converted to otherUnits. Counting
    // how many steps fit in one otherUnit gives the decimals needed there. Example: if a step
    // equals 1e-5 otherUnits, times is 100000, five divisions by 10 are made, and 5 decimals are
    // used.
    Qy<?> smallest_qy_in_units = units.qy(1/Math.pow(10,decimals));
    int times_in_one_otherUnit = (int) Math.round(1/smallest_qy_in_units.get(otherUnits));

    int decimalsForOtherUnits = 0;

    while (times_in_one_otherUnit > 1) {
      times_in_one_otherUnit /= 10;
      decimalsForOtherUnits++;
    }

    // When a step is at least one otherUnit, times is 1 or less, no decimals are needed and the
    // value is rounded to an integer.
    return decimalsForOtherUnits == 0 ? String.valueOf((int) Math.round(valInOtherUnits)) :
                                        FC.doubleToString(valInOtherUnits,decimalsForOtherUnits);

  }

  // --- respond to menu mnemonic key ---
  // -- no menu opened: alt + mnemonic clicks associated top-level menu
  // -- menu opened:    mnemonic (with its modifiers) clicks item of the lowest
  // --                 opened menu
  // --- return true if key matched a mnemonic ---

  public static boolean respondToMenuHotKey(KeyEvent e, JMenuBar menuBar) {

    MenuElement[] elements;

    int c = e.getKeyCode();
    JPopupMenu popupMenu = getLowestVisibleMenu(menuBar);

    if (popupMenu == null) {
      if (e.getModifiersEx() == KeyEvent.ALT_DOWN_MASK) {
        elements = menuBar.getSubElements();
      } else {
        return false;
      }
    } else {
      elements = popupMenu.getSubElements();
      c |= e.getModifiersEx();
    }

    for (int j=0; j<elements.length; j++) {
      if (elements[j] instanceof AbstractButton) {
        AbstractButton button = (AbstractButton) elements[j];
        if (button.getMnemonic() == c) {
          if (button.isEnabled() && button.isVisible()) {
            button.doClick(68);
          }
          e.consume();
          return true;
        }
      }
    }

    return false;
  }

  // --- returns true if any menu of menuBar has opened popup menu ---

  public static boolean isMenuOpened(JMenuBar menuBar) {

    // Checks only top-level menus; an opened submenu implies its parent popup is visible too.
    int qtyOfMenus = menuBar.getMenuCount();
    boolean menuOpened = false;

    for (int i=0; i<qtyOfMenus; i++) {
      if (menuBar.getMenu(i).getPopupMenu().isVisible()) {
        menuOpened = true;
        break;
      }
    }

    return menuOpened;
  }

  // --- returns "lowest" visible popup menu, e.g. lowest opened menu ---

  public static JPopupMenu getLowestVisibleMenu(JMenuBar menuBar) {

    // Takes the first top-level menu whose popup is visible, then follows visible submenus down to
    // the deepest one. Returns null when no menu is open.
    JPopupMenu popupMenu = null;
    int qtyOfMenus = menuBar.getMenuCount();

    for (int i=0; i<qtyOfMenus ; i++) {
      JMenu menu = menuBar.getMenu(i);
      if (menu.getPopupMenu().isVisible()) {
        popupMenu = getLowestVisibleMenu(menu.getPopupMenu());
        if (popupMenu == null) {
          popupMenu = menu.getPopupMenu();
        }
        break;
      }
    }

    return popupMenu;
  }

  /**
   * Returns null when no submenu is open, so the caller falls back to the popup it passed in.
   */
  private static JPopupMenu getLowestVisibleMenu(JPopupMenu menu) {

    JPopupMenu popupMenu = null;
    MenuElement[] elements = menu.getSubElements();

    for (int i=0; i<elements.length; i++) {
      // -- descend into opened submenu
      if (elements[i] instanceof JMenu) {
        if (((JMenu)elements[i]).getPopupMenu().isVisible()) {
          popupMenu = getLowestVisibleMenu(((JMenu)elements[i]).
                                             getPopupMenu());
          if (popupMenu == null) {
            popupMenu = ((JMenu)elements[i]).getPopupMenu();
          }
          break;
        }
      }
    }

    return popupMenu;
  }

  // --- move to next or previous tab in tabbed pane ---

  public static void moveToNextTab(JTabbedPane tabbedPane) {

    int nTabs = tabbedPane.getTabCount();
    int currentTab = tabbedPane.getSelectedIndex();

    if (currentTab < nTabs-1) {
      currentTab++;
    } else {
      currentTab = 0;
    }

    tabbedPane.setSelectedIndex(currentTab);
  }

  /**
   * Wraps around: from tab 0 the last tab is chosen.
   */
  public static void moveToPrevTab(JTabbedPane tabbedPane) {

    int nTabs = tabbedPane.getTabCount();
    int currentTab = tabbedPane.getSelectedIndex();

    if (currentTab > 0) {
      currentTab--;
    } else {
      currentTab = nTabs-1;
    }

    tabbedPane.setSelectedIndex(currentTab);
  }

  // --- mixing two colors ---

  public static Color mixColors(Color color1, Color color2, double weight1, double weight2) {

    int red1 = color1.getRed();
    int green1 = color1.getGreen();
    int blue1 = color1.getBlue();

    int red2 = color2.getRed();
    int green2 = color2.getGreen();
    int blue2 = color2.getBlue();

    double sumWeight = weight1+weight2;

    return new Color((int) ((weight1*red1+weight2*red2)/sumWeight),
                     (int) ((weight1*green1+weight2*green2)/sumWeight),
                     (int) ((weight1*blue1+weight2*blue2)/sumWeight));
  }

  /**
   * The main thread sleeps 20 seconds while a helper thread waits for a line on standard input.
   * Pressing Enter interrupts the sleep, so exit happens at once. If standard input has no line,
   * hasNextLine is false and the full wait still runs. The helper is interrupted and the process
   * exits with exitCode either way.
   */
  public static void printMessageAndExit(String msg, int exitCode) {

    final int WAIT_MILLIS = 20000;
    final int WAIT_SEC = WAIT_MILLIS/1000;

    if (msg != null) {
      System.out.println(msg);
    }

    final Thread parent = Thread.currentThread();

    Thread thread = new Thread() {

      @Override public void run() {

        System.out.print("type <Enter> key to exit immediately, or exit in "+
                         WAIT_SEC+" sec");

        Scanner scanner = new Scanner(System.in);

        if (scanner.hasNextLine()) {
          scanner.nextLine();
          parent.interrupt();
        } else {
          System.out.println();
          System.out.print("no input console specified, exit in "+WAIT_SEC+" sec");
        }

      }

    };

    thread.start();

    try {
      Thread.sleep(WAIT_MILLIS);
    } catch (InterruptedException e) {
    }

    thread.interrupt();
    System.exit(exitCode);

  }

  public static boolean checkMethodInStack(String methodName) {

    // Matches the method name only, in any class and for any overload. This method's own frame is
    // included, so checkMethodInStack("checkMethodInStack") is always true.
    StackTraceElement[] ste = (new Throwable()).getStackTrace();

    for (int i=0; i<ste.length; i++) {
      if (ste[i].getMethodName().equals(methodName)) {
        return true;
      }
    }

    return false;
  }

  // copy file from working directory to user directory if it is not there yet

  public static void copyFileFromWorkingToUserDir(String filename) {

    String userDir = CommonConst.getUserDir();

    if (new File(filename).exists() &&
        !(new File(userDir+File.separator+filename)).exists()) {

      try {
        FileRW.fileCopy(filename,userDir+File.separator+filename);
      } catch (IOException e) {
        System.out.println(e.toString());
      }

    }

  }

  /**
   * Runs only when the source exists and the target does not. mkdir creates a single level, so the
   * user directory must already exist. The first IOException from FileRW.fileCopy stops the
   * remaining copies and is reported through showError.
   */
  public static void copyDirFromWorkingToUserDir(String dirname) {

    File sourceDir = new File(dirname);
    File targetDir = new File(CommonConst.getUserDir(),dirname);

    if (sourceDir.exists() && !targetDir.exists()) {

      if (targetDir.mkdir()) {

        String[] list = sourceDir.list();

        try {
          for (String name: list) {
            FileRW.fileCopy(new File(sourceDir,name).getPath(),
                            new File(targetDir,name).getPath());
          }
        } catch (IOException e) {
          Util.showError(e.toString());
        }

      } else {
        Util.showError("cannot create directory "+targetDir.getPath());
      }

    }

  }

  public static String changeInterbaseToFirebirdsql(String url) {

    // convert interbase JDBC URL to firebirdsql one

    if (url.startsWith(INTERBASE_DRIVER_STR)) {
      url = url.substring(INTERBASE_DRIVER_STR.length());
      int pos = url.indexOf('/');
      if (Character.isDigit(url.charAt(pos+1))) {
        url = FIREBIRD_DRIVER_STR+url.substring(pos+1).replaceFirst(":","/");
      } else {
        url = FIREBIRD_DRIVER_STR+url;
      }
    }

    return url;
  }

  public static void tuneToolTipManager() {

    // The manager and UIManager settings are process-wide: tooltips stay 20 seconds, appear after
    // 1 second, and use a light background with a 1-pixel line border and 4 pixels of padding.
    ToolTipManager manager = ToolTipManager.sharedInstance();
    manager.setDismissDelay(20000);
    manager.setInitialDelay(1000);
    UIManager.put("ToolTip.background", new Color(211,230,248));
    UIManager.put("ToolTip.border",
                  new CompoundBorder(new LineBorder(new Color(123,177,232),1),
                                     new EmptyBorder(4,4,4,4)));

  }

  public static String getSysExeExt() {

    // Matches on the lower-cased os.name: "win" gives .exe, "mac" gives .app, and anything else
    // .bin.
    String osName = System.getProperty("os.name").toLowerCase();

    if (osName.indexOf("win") >= 0) {
      return ".exe";
    } else if (osName.indexOf("mac") >= 0) {
      return ".app";
    }

    return ".bin";
  }

  public static void redirectToFile(String filename, boolean append, boolean autoflush) {

    OutputStream os = null;

    try {
      // Standard output and standard error both go to one new PrintStream; the previous streams
      // are neither closed nor kept. If the file cannot be opened, nothing is redirected and the
      // error goes to the current standard error.
      os = new FileOutputStream(filename,append);
      PrintStream ps = new PrintStream(os,autoflush);
      System.setOut(ps);
      System.setErr(ps);
    } catch (IOException e) {
      Util.showError(e.toString());
    }

  }

  public static void closeWindow(Window window) {
    // The event is posted to the system event queue, so the window's closing listeners and default
    // close operation run later on the event thread, as if the user had closed it.
    WindowEvent ev = new WindowEvent(window,WindowEvent.WINDOW_CLOSING);
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ev);
  }

  public static String padLeftNBSP(String str, int width) {

    // A width of 0 or less than zero returns an empty string, or throws for a negative width,
    // because substring gets a start past the string's length.
    int strLen = str.length();

    // Longer strings are cut from the left, so ("12345",3) gives "345". Each &nbsp; counts as one
    // column, so ("7",3) gives "&nbsp;&nbsp;7".
    if (strLen >= width) {
      return str.substring(strLen-width);
    }

    String spaces = "";

    for (int i=0; i<width-strLen; i++) {
      spaces += "&nbsp;";
    }

    return spaces+str;
  }

  /**
   * The pad string is repeated width-strLen times, so a multi-character pad gives a result longer
   * than width. Example: ("7",3,"0") gives "007", and ("7",3,"ab") gives "abab7". Longer strings
   * are cut from the left.
   */
  public static String padLeft(String str, int width, String pad) {

    int strLen = str.length();

    if (strLen >= width) {
      return str.substring(strLen-width);
    }

    String pads = "";

    for (int i=0; i<width-strLen; i++) {
      pads += pad;
    }

    return pads+str;
  }

  /**
   * Builds one HTML combo label per entry of namesWithoutGain, which must not be longer than
   * dBValues. Each label has a fixed-width gain column, an optional second column for the
   * programmable part, and the italic name. Example: values {0,6,-12} give a width of 3, so 6
   * shows as "&nbsp;+6dB".
   */
  public static String[] getNames(String[] namesWithoutGain, int[] dBValues,
                                  boolean totalGain, int nonProgrammableGain_dB) {

    String[] names = new String[namesWithoutGain.length];

    int maxVal = 0;

    for (int i=0; i<dBValues.length; i++) {
      if (Math.abs(dBValues[i]) > maxVal) {
        maxVal = Math.abs(dBValues[i]);
      }
    }

    // One extra column is kept for the sign; a largest magnitude of 12 gives width 3.
    int outLength = 1+(""+maxVal).length();
    int outLength1 = 0;

    // The second column appears only for total gain with a non-zero fixed part. Its width comes
    // from the largest |value-fixed|; for {0,6,-12} with fixed 20 that is 32, giving width 3.
    if (totalGain && nonProgrammableGain_dB != 0) {
      maxVal = 0;
      for (int i=0; i<dBValues.length; i++) {
        if (Math.abs(dBValues[i]-nonProgrammableGain_dB) > maxVal) {
          maxVal = Math.abs(dBValues[i]-nonProgrammableGain_dB);
        }
      }
      outLength1 = 1+(""+maxVal).length();
    }

    for (int i=0; i<names.length; i++) {

      // A fixed-width Courier face keeps the &nbsp;-padded numbers aligned across combo items.
      // Each label is a complete <HTML> fragment.
      names[i] = "<HTML><FONT FACE=\"COURIER\"";

      int value;

      if (totalGain) {
        names[i] += " COLOR=\""+TRUE_GAIN_HTML_COLOR_ON_WHITE_BG+"\">";
        value = dBValues[i];
      } else {
        // Relative mode labels start with "FULL GAIN" and show the negated value. A zero value
        // adds no number, leaving just "FULL GAIN".
        names[i] += " COLOR=\""+REL_GAIN_HTML_COLOR_ON_WHITE_BG+"\">FULL GAIN";
        value = -dBValues[i];
      }

      if (value != 0) {
        names[i] += padLeftNBSP((value > 0 ? "+"+value : ""+value),outLength)+"dB";
      } else if (totalGain) {
        names[i] += padLeftNBSP("0",outLength)+"dB";
      }

      if (totalGain && nonProgrammableGain_dB != 0) {
        // Example: total 6 dB with a fixed part of 20 dB appends " (-14dB,+20dB)", the
        // programmable part followed by the fixed part.
        value -= nonProgrammableGain_dB;
        names[i] += " (";
        if (value != 0) {
          names[i] += padLeftNBSP((value > 0 ? "+"+value : ""+value),outLength1)+"dB,";
        } else {
          names[i] += padLeftNBSP("0",outLength1)+"dB,";
        }
        if (nonProgrammableGain_dB > 0) {
          names[i] += "+"+nonProgrammableGain_dB+"dB)";
        } else {
          names[i] += ""+nonProgrammableGain_dB+"dB)";
        }
      }

      // Two non-breaking spaces separate the gain text from the optional name.
      names[i] += "&nbsp;&nbsp;</FONT>";

      if (namesWithoutGain[i] != null && namesWithoutGain[i].length() != 0) {
        names[i] += "<I><FONT COLOR=\"#404040\">"+namesWithoutGain[i]+
                    "</FONT></I></HTML>";
      } else {
        names[i] += "</HTML>";
      }

    }

    return names;
  }


  public static Color changeMin(Color color) {

    // In Color.getRGB the low byte is the blue channel. It is nudged by one, up unless already
    // 255, so the new colour is as close as possible but not equal. Masking with 0xFFFF00 drops
    // alpha, so the result is opaque. Example: (10,20,30) becomes (10,20,31).
    int rgb = color.getRGB();
    int r = rgb & 255;

    if (r != 255) {
      r++;
    } else {
      r--;
    }

    rgb = r | (rgb & 0xFFFF00);

    return new Color(rgb);
  }

  public static int getNonProgrammablePartGain_dB(ESCConfigConst.Card card) {
    // The card is asked for the value that matches its own version.
    return card.getNonProgrammablePartGain_dB(card.getVersion());
  }

  public static String getHTMLColor(Color color) {

    // Each channel becomes two hex digits through FC.int2HexStr, and alpha is ignored; (21,15,142)
    // gives the digits 15, 0F and 8E.
    return "#"+FC.int2HexStr(color.getRed(),2)+
            FC.int2HexStr(color.getGreen(),2)+
            FC.int2HexStr(color.getBlue(),2);
  }

  // --- show ISO 8859-1 string as least-significant-byte array ---

  // -- all Java strings are 16-bit Unicode which is compatible with ASCII but not
  // -- compatible with UTF-8. So simple point-to-point most-significant-byte-zero
  // -- conversion is used to convert from Java string to byte array. Note such way
  // -- can be used for ISO-8859-1 only

  public static byte[] fromISO_8859_1(String str) {

    if (str == null) {
      throw new IllegalArgumentException("str is null");
    }

    return fromISO_8859_1(str,false);
  }

  /**
   * With nocheck the cast keeps only the low 8 bits, so characters above U+00FF turn into
   * unrelated bytes without error. With checking, such a character throws. Example: 'é' (U+00E9)
   * becomes byte -23.
   */
  public static byte[] fromISO_8859_1(String str, boolean nocheck) {

    if (str == null) {
      throw new IllegalArgumentException("str is null");
    }

    int length = str.length();
    byte[] bytes = new byte[length];

    if (nocheck) {
      for (int i=0; i<length; i++) {
        bytes[i] = (byte) str.charAt(i);
      }
    } else {
      char c;
      for (int i=0; i<length; i++) {
        c = str.charAt(i);
        if ((c & 0xFF00) != 0) {
          throw new IllegalArgumentException("string contains non ISO-8859-1 character(s)");
        }
        bytes[i] = (byte) str.charAt(i);
      }
    }

    return bytes;
  }

  public static void fromISO_8859_1(String str, byte[] bytes, int offset) {
    fromISO_8859_1(str,bytes,offset,false);
  }

  /**
   * Writes into the caller's buffer at offset. The bounds are checked before writing, but a
   * non-ISO character found while checking throws after the earlier bytes are already stored.
   */
  public static void fromISO_8859_1(String str, byte[] bytes,
                                    int offset, boolean nocheck) {

    if (str == null) {
      throw new IllegalArgumentException("str is null");
    }

    int length = str.length();

    if (bytes == null) {
      throw new IllegalArgumentException("bytes is null");
    }

    if (offset < 0) {
      throw new IllegalArgumentException("offset < 0");
    }

    if (offset + length > bytes.length) {
      throw new IllegalArgumentException("offset + str.length() > bytes.length");
    }

    if (nocheck) {
      for (int i=0; i<length; i++) {
        bytes[offset+i] = (byte) str.charAt(i);
      }
    } else {
      char c;
      for (int i=0; i<length; i++) {
        c = str.charAt(i);
        if ((c & 0xFF00) != 0) {
          throw new IllegalArgumentException("string contains non ISO-8859-1 character(s)");
        }
        bytes[offset+i] = (byte) str.charAt(i);
      }
    }

  }

  public static String toISO_8859_1_Str(byte[] bytes) {

    if (bytes == null) {
      throw new IllegalArgumentException("buffer is null");
    }

    return toISO_8859_1_Str(bytes, 0, bytes.length);
  }

  /**
   * Masking with 0xFF maps signed bytes to 0 to 255, so byte -23 becomes U+00E9 and the text
   * round-trips with fromISO_8859_1.
   */
  public static String toISO_8859_1_Str(byte[] bytes, int offset, int length) {

    if (bytes == null) {
      throw new IllegalArgumentException("bytes is null");
    }

    if (length < 0) {
      throw new IllegalArgumentException("length < 0");
    }

    if (offset < 0) {
      throw new IllegalArgumentException("offset < 0");
    }

    if (offset + length > bytes.length) {
      throw new IllegalArgumentException("offset + length > bytes.length");
    }

    char[] chars = new char[length];

    for (int i=0; i<length; i++) {
      chars[i] = (char) (bytes[offset+i] & 0xFF);
    }

    return new String(chars);
  }

  // --- check whether other tasks own this file exclusively, i.e. ---
  // --- file cannot be opened for reading and writing ---

  public static boolean isExclusivelyOwned(String filename) {

    // Any IOException while opening for read-write counts as owned, including a missing file or
    // missing write permission. A successful open is closed at once.
    boolean owned = false;
    FileRW file = null;

    try {
      file = new FileRW(filename,"rw");
    } catch (IOException ex) {
    } finally {
      if (file != null) {
        try {
          file.close();
        } catch (IOException ex) {
          printThreadStackTrace(ex);
        }
        file = null;
      } else {
        owned = true;
      }
    }

    return owned;
  }

  /**
   * The file is always closed, and a failure on close is ignored so it does not hide the result or
   * an earlier exception.
   */
  public static byte[] file2array(String filename) throws IOException {

    FileRW file = null;

    try {
      file = new FileRW(filename,"r");
      return file2array(file);
    } finally {
      if (file != null) {
        try {
          file.close();
        } catch (IOException ex) {
        }
      }
    }

  }

  /**
   * Rejects files over Integer.MAX_VALUE bytes, since one array must hold them. It seeks to the
   * start first, so the file's current position does not matter.
   */
  public static byte[] file2array(FileRW file) throws IOException {

    long length = file.length();

    if (length > Integer.MAX_VALUE) {
      throw new IOException("length of file "+file.getFullFileName()+
                            " is greater than "+Integer.MAX_VALUE);
    }

    byte[] data = new byte[(int) length];

    file.seek(0L);
    file.read(data);

    return data;
  }

  public static String addrDataPairs2Str(byte[] data, int offset, int numberOfPairs,
                                         int bytesPerAddr, int bytesPerData, boolean inverted) {

    int bytesPerPair = bytesPerAddr+bytesPerData;
    String s = "";
    // Up to maxPairsInLine+1 pairs go on each line, because the loop runs while i <=
    // maxPairsInLine. Example: 2-byte addresses and data give 50/12 = 4, so 5 pairs per line.
    // Pairs are printed as "AAAA DDDD" with three spaces between them, and there is no line end
    // after the last line.
    int maxPairsInLine = 50/(2*bytesPerPair+1+3);

    while (numberOfPairs > 0) {

      for (int i=0; i<=maxPairsInLine && numberOfPairs > 0; i++, numberOfPairs--) {

        if (i > 0) {
          s += "   ";
        }

        // inverted is passed to FC.unsignedBytes2Long for both address and data, and the hex width
        // is two digits per byte.
        s += FC.long2HexStr(FC.unsignedBytes2Long(data,offset,bytesPerAddr,inverted),
                        2*bytesPerAddr)+" "+
             FC.long2HexStr(FC.unsignedBytes2Long(data,offset+bytesPerAddr,
                            bytesPerData,inverted),2*bytesPerData);

        offset += bytesPerPair;
      }

      if (numberOfPairs > 0) {
        s += C.EOL;
      }

    }

    return s;
  }

  public static void prepareLogFile(String logFilename) {
    prepareLogFile(logFilename,1L);
  }

  /**
   * A log longer than maxSize_MB megabytes is moved to base+"_prev"+ext after any older backup is
   * deleted, so at most one backup is kept. A missing log has length 0 and is left alone.
   */
  public static void prepareLogFile(String logFilename, long maxSize_MB) {

    String logExt = FileRW.getExt(logFilename);
    String logFileBasename = FileRW.getNameButExt(logFilename);

    if (logExt.length() > 0) {
      logExt = "."+logExt;
    }

    File logFile = new File(logFilename);

    if (logFile.length() > maxSize_MB*MB) {

      File prevLogFile = new File(logFileBasename+PREV_LOG_SUFFIX+logExt);
      prevLogFile.delete();
      logFile.renameTo(prevLogFile);
    }

  }

  // -- return error message if extension is illegal, else return null
  public static String checkPicFileExt(String filename, boolean admitNoExt) {

    // A null name is accepted. The text after the last dot must pass SaveImage.Format.isLegal. A
    // name without a dot is accepted only when admitNoExt is set.
    if (filename != null) {
      int dotPos = filename.lastIndexOf('.');
      if (dotPos >= 0) {
        String ext = filename.substring(dotPos+1);
        if (!SaveImage.Format.isLegal(ext)) {
          return "illegal file extension for graphic file "+filename+C.EOL+
                 "the followinng extensions are legal: "+SaveImage.Format.FORMAT_LIST;
        }
      } else if (!admitNoExt) {
        return "graphic file "+filename+" does not have extension";
      }
    }

    return null;
  }

  public static String getFullnameFromEMail(String eMailAddr) {

    // Text before '@' is taken, with '_' and '.' turned into spaces, and each word is capitalised;
    // "ab.cd_ef@host" gives "Ab Cd Ef". The address must contain '@', or substring throws.
    String name = eMailAddr.substring(0,eMailAddr.indexOf('@')).replaceAll("[_.]"," ");
    String[] items = StrUtil.listToArray(name,' ');

    name = null;

    for (String s: items) {
      if (name == null) {
        name = Character.toUpperCase(s.charAt(0))+s.substring(1);
      } else {
        name += " "+Character.toUpperCase(s.charAt(0))+s.substring(1);
      }
    }

    return name;
  }

  /**
   * Borrows one pooled buffer, copies until read returns -1, and returns the byte count. The
   * buffer goes back to the pool in finally even when reading or writing throws. Neither stream is
   * closed.
   */
  public static int iStream2oStream(InputStream input, OutputStream output) throws IOException {

    int nBytes;
    int totBytes = 0;
    PoolObjectDesc<byte[]> poolObjectDesc = null;

    try {

      poolObjectDesc = byteBuffersPool.get();
      byte[] buffer = poolObjectDesc.object;

      while ((nBytes = input.read(buffer)) >= 0) {
        output.write(buffer,0,nBytes);
        totBytes += nBytes;
      }

      return totBytes;

    } finally {
      if (poolObjectDesc != null) {
        byteBuffersPool.free(poolObjectDesc);
      }
    }

  }

  /**
   * Collects all bytes first, then decodes them in one call to StrDecoder.run. The pooled buffer
   * is returned before decoding, and the input stream is left open.
   */
  public static String streamToString(InputStream input, Charset charset) throws IOException {

    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(200000);
    int nBytes = 0;
    PoolObjectDesc<byte[]> poolObjectDesc = null;

    try {

      poolObjectDesc = byteBuffersPool.get();
      byte[] buffer = poolObjectDesc.object;

      while ((nBytes = input.read(buffer)) >= 0) {
        bytesOut.write(buffer,0,nBytes);
      }

    } finally {
      if (poolObjectDesc != null) {
        byteBuffersPool.free(poolObjectDesc);
      }
    }

    return StrDecoder.run(bytesOut.toByteArray(),0,bytesOut.size(),charset);
  }

  // -- return true if canonical paths of both files start with the same root,
  //    so one file might be renamed to another

  public static boolean mightBeRenamed(File file1, File file2) {

    boolean mightBeRenamed = false;

    try {

      String absPath1 = file1.getCanonicalPath();
      String absPath2 = file2.getCanonicalPath();

      // Keeps the canonical path up to and including its first separator. On Windows this is the
      // drive, such as "C:\", so different drives give false. On Unix every canonical path starts
      // with "/", so the answer there is always true.
      absPath1 = absPath1.substring(0,absPath1.indexOf(File.separatorChar)+1);
      absPath2 = absPath2.substring(0,absPath2.indexOf(File.separatorChar)+1);

      mightBeRenamed = new File(absPath1).equals(new File(absPath2));

    } catch (IOException ex) {
      printThreadStackTrace(ex);
    }

    return mightBeRenamed;
  }

  /**
   * Groups are searched in order, then the suffixes inside each, and the first match is removed.
   * Example: "data.tar.gz" with {".gz", ".tar.gz"} gives "data.tar" because ".gz" is tried first.
   * Returns null when nothing matches.
   */
  public static String getNameWithoutSuffix(final String name, final String[]... ends) {

    if (ends == null) {
      throw new IllegalArgumentException("ends is null");
    }

    if (ends.length == 0) {
      throw new IllegalArgumentException("ends.length == 0");
    }

    for (int i=0; i<ends.length; i++) {
      for (int j=0; j<ends[i].length; j++) {
        if (name.endsWith(ends[i][j])) {
          return name.substring(0, name.length()-ends[i][j].length());
        }
      }
    }

    return null;
  }

  // return false if file does not exist or exist but does not have permission of
  // reading or read permission granted but file is exclusively written by another task.
  // Log warnings upon first occasion only

  public static boolean canRead(File file, Map<File, Long> map, Object sync) {

    if (!file.isFile()) {
      remove(file, map, sync);
      return false;
    }

    if (!file.canRead()) {
      put(file, map, "don't have read permission for file "+file.getPath(), sync);
      return false;
    }

    if (Util.isExclusivelyOwned(file.getPath())) {
      put(file, map, "file "+file.getPath()+" exclusively owned by another task", sync);
      return false;
    }

    remove(file, map, sync);

    return true;
  }

  private static void put(File file, Map<File, Long> map, String msg, Object sync) {

    if (!map.containsKey(file)) {

      // With a lock, the warning and the insertion happen under the map's monitor, not under sync.
      if (sync == null) {
        Util.showWarn(msg);
        map.put(file, System.currentTimeMillis());
      } else {
        synchronized (map) {
          Util.showWarn(msg);
          map.put(file, System.currentTimeMillis());
        }
      }

    }

  }

  private static void remove(File file, Map<File, Long> map, Object sync) {

    if (map.containsKey(file)) {

      if (sync == null) {
        map.remove(file);
      } else {
        synchronized (map) {
          map.remove(file);
        }
      }

    }

  }

  // -- returns true if file is located inside dir or is equal to it
  public static boolean containsOrEqual(File dir, File file) {

    String dirPathAbsolute;

    // "." is replaced by the absolute form of an empty path, which resolves to the working
    // directory.
    if (!dir.getPath().equals(".")) {
      dirPathAbsolute = dir.getAbsolutePath();
    } else {
      dirPathAbsolute = new File("").getAbsolutePath();
    }

    String filePathAbsolute = file.getAbsolutePath();

    List<String> dirPathNames = convertToListOfNames(new File(dirPathAbsolute));
    List<String> filePathNames = convertToListOfNames(new File(filePathAbsolute));

    // A file with fewer name parts than dir cannot lie inside it.
    if (dirPathNames.size() > filePathNames.size()) {
      return false;
    }

    File d = null;
    File f = null;

    // Only the first n parts of each path are rebuilt, where n is dir's count, and then compared.
    // Example: /a/b against /a/b/c matches, but /a/b against /a/bc does not, because whole parts
    // are compared. Paths are not canonicalised, so ".." parts are compared literally.
    for (int i=0; i<dirPathNames.size(); i++) {
      // With a null parent, File(File,String) resolves the child on its own, which starts each
      // chain at its root part.
      d = new File(d,dirPathNames.get(i));
      f = new File(f,filePathNames.get(i));
    }

    return d.equals(f);
  }

  /**
   * Walks getParentFile up to the root and returns the parts from the top down; /a/b gives ["/",
   * "a", "b"] and the relative path x/y gives ["x", "y"].
   */
  public static List<String> convertToListOfNames(File file) {

    List<String> reverseNames = new ArrayList<String>();
    String name;

    while (true) {
      name = file.getName();
      if (name.length() == 0) {
        // A root has an empty name, so its path, "/" or a drive such as "C:\", stands in as the
        // first part.
        name = file.getPath(); // in the case of unix, root dir
      }
      reverseNames.add(name);
      file = file.getParentFile();
      if (file == null) {
        break;
      }
    }

    List<String> names = new ArrayList<String>();

    for (int i=reverseNames.size()-1; i>=0; i--) {
      names.add(reverseNames.get(i));
    }

    return names;
  }

}
