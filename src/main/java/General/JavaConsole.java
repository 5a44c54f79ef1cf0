/*
 * Redirects System.out and System.err into a read-only, colour-coded text pane and copies
 * everything read into one shared log file. For each stream, a PrintStream writes into a
 * PipedOutputStreamN21. That stream queues copies of the written bytes, and its own thread moves
 * them into a PipedInputStream. A ReaderThread drains the pipe, keeps only complete lines for
 * display, appends them to the shared document and trims the document's front when it grows too
 * long. The log file is opened lazily by whichever reader first gets data, under syncLogFile. The
 * feeding threads are started before the standard streams are replaced.
 */
package General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * For DEBUGging and TESTing an application only.
 * A panel that redirects the standard output and error streams
 * into a text pane and writes them to a log file as well.
 * The text kept in the pane is trimmed from the beginning
 * once it grows beyond a fixed size.
 */
public class JavaConsole extends JPanel {
  // Constants
  private final static String LOG_EXT   = ".log";
  /**
   * Capacity in bytes of each PipedInputStream; a write into a full pipe waits until its reader
   * thread drains it.
   */
  private final static int PIPE_BUFFER_SIZE = 8192;
  /**
   * Document length, in characters, that trimming brings the pane back to.
   */
  private final static int IDEAL_SIZE = 1000000;
  /**
   * Trimming starts only once the document exceeds IDEAL_SIZE by at least this much, and then
   * removes exactly this many characters from the front; e.g. at 1,100,000 characters the first
   * 100,000 go, leaving 1,000,000.
   */
  private final static int MAX_EXCESS = 100000;

  /**
   * Output text is green and error text red; each ADIEU colour marks the closing message its
   * reader writes when its stream ends or fails.
   */
  private final static Color OUT_COLOR = new Color(60, 150, 80);
  private final static Color ADIEU_OUT_COLOR = new Color(0, 0, 180);
  private final static Color ERR_COLOR = Color.red;
  private final static Color ADIEU_ERR_COLOR = new Color(180, 0, 180);

  // Static
  // Variables
  private String logFilename;
  /**
   * When true, new text goes after the existing log content; when false, the log file is deleted
   * before it is first opened.
   */
  private boolean append;
  private PipedInputStream piOut;
  private PipedInputStream piErr;
  /**
   * Each one is both the sink its PrintStream writes to and the Runnable that moves the queued
   * bytes into its pipe.
   */
  private PipedOutputStreamN21 poOut;
  private PipedOutputStreamN21 poErr;
  private BorderLayout borderLayout = new BorderLayout();
  private DefaultStyledDocument doc = new DefaultStyledDocument();
  private JTextPane textPane = new JTextPane(doc);
  private JScrollPane scrollPane;
  private FileRW logFileRW;
  /**
   * Set when opening fails, so later chunks from either reader do not retry the open.
   */
  private boolean logFileFailed;
  /**
   * Held while a reader inserts text, trims and moves the caret, so the two readers do not
   * interleave these steps.
   */
  private final Object syncTextOperations = new Object();
  /**
   * Guards the lazy open of the shared log file and the chunk writes to it.
   */
  private final Object syncLogFile = new Object();

  /**
   * The log path is the user directory plus the application name and LOG_EXT, and an existing log
   * is replaced.
   */
  public JavaConsole() throws IOException {
    this(new File(CommonConst.getUserDir(), CommonConst.getApplicationName() + LOG_EXT).getPath());
  }
  /**
   * Same default log path, with the caller choosing whether to append.
   */
  public JavaConsole(boolean append) throws IOException {
    this(new File(CommonConst.getUserDir(), CommonConst.getApplicationName() + LOG_EXT).getPath(), append);
  }

  /**
   * Uses the given path and replaces any existing log there.
   */
  public JavaConsole(String logFilename) throws IOException {
    this(logFilename, false);
  }
  public JavaConsole(String logFilename, boolean append) throws IOException {
    this.logFilename = logFilename;
    this.append = append;

    textPane.setEditable(false);
    scrollPane = new JScrollPane(textPane);
    scrollPane.setAutoscrolls(true);
    // tune scrolling speed up
    int height = textPane.getFontMetrics(textPane.getFont()).getHeight();
    // One scroll unit equals one text line in the pane's current font.
    scrollPane.getVerticalScrollBar().setUnitIncrement(height);

    setLayout(borderLayout);
    add(scrollPane, BorderLayout.CENTER);
    setVisible(true);

    // Output path: the PrintStream feeds poOut's queue, the JCPipedOut thread writes it into this
    // pipe, and the "output" ReaderThread reads it.
    piOut = new PipedInputStream(PIPE_BUFFER_SIZE);
    poOut = new PipedOutputStreamN21(piOut);
    new Thread(poOut, "JCPipedOut").start();
    System.setOut(new PrintStream(poOut));
    piErr = new PipedInputStream(PIPE_BUFFER_SIZE);
    poErr = new PipedOutputStreamN21(piErr);
    new Thread(poErr, "JCPipedErr").start();
    System.setErr(new PrintStream(poErr));

    // attributes for messages
    SimpleAttributeSet attrSetOut = new SimpleAttributeSet();
    StyleConstants.setForeground(attrSetOut, OUT_COLOR);
    // Only the family, size and style flags of this font are copied into the attributes; with a
    // bold 12-point font, italic is false and bold is true.
    Font font = new Font("Courier", Font.BOLD, 12);
    StyleConstants.setFontFamily(attrSetOut, font.getFamily());
    StyleConstants.setFontSize(attrSetOut, font.getSize());
    StyleConstants.setItalic(attrSetOut, (font.getStyle() & Font.ITALIC) != 0);
    StyleConstants.setBold(attrSetOut, (font.getStyle() & Font.BOLD) != 0);
    SimpleAttributeSet adieuAttrSetOut = new SimpleAttributeSet();
    StyleConstants.setForeground(adieuAttrSetOut, ADIEU_OUT_COLOR);
    StyleConstants.setBold(adieuAttrSetOut, true);

    // output thread
    Thread output = new ReaderThread(piOut, textPane, attrSetOut, adieuAttrSetOut);
    output.setName("output");
    output.start();

    // attributes for error messages
    SimpleAttributeSet attrSetErr = new SimpleAttributeSet();
    StyleConstants.setForeground(attrSetErr, ERR_COLOR);
    StyleConstants.setBold(attrSetErr, true);
    SimpleAttributeSet adieuAttrSetErr = new SimpleAttributeSet();
    StyleConstants.setForeground(adieuAttrSetErr, ADIEU_ERR_COLOR);
    StyleConstants.setBold(adieuAttrSetErr, true);

    // error thread
    Thread error = new ReaderThread(piErr, textPane, attrSetErr, adieuAttrSetErr);
    error.setName("error");
    error.start();

  }

  /**
   * Reads one pipe in chunks of up to 1024 bytes, logs each raw chunk, shows only complete lines
   * in its style, and ends with a message in the adieu style on end of stream or a read failure.
   */
  private class ReaderThread extends Thread {

    private InputStream is;
    private JTextPane textPane;
    private SimpleAttributeSet attrSet;
    private SimpleAttributeSet adieuAttrSet;

    ReaderThread(InputStream is, JTextPane textPane, SimpleAttributeSet attrSet, SimpleAttributeSet adieuAttrSet) {
      this.is = is;
      this.textPane = textPane;
      this.attrSet = attrSet;
      this.adieuAttrSet = adieuAttrSet;
    }

    public void run() {
      final byte[] buf = new byte[1024];
      // Used to cut each chunk just after its last C.EOL.
      final int LEN_OF_EOL = C.EOL.length();
      String text = "";
      String unfinishedLine = "";
      try {
        while (true) {
          int len = is.read(buf);
          // A result of -1 means the stream has ended: the log gets an exit marker and is closed,
          // then the closing message is shown and the caret is moved to the end.
          if (len == -1) {
            if (logFileRW != null) {
              logFileRW.write("... Exit ..." + C.EOL);
              logFileRW.close();
              logFileRW = null;
            }
            if (text.length() > 0) {
              text += C.EOL;
              try {
                doc.insertString(doc.getLength(), text, attrSet);
              }
              catch (BadLocationException e) {
              }
            }
            text = "EOS encountered!" + C.EOL + "ADIEU" + C.EOL;
            try {
              doc.insertString(doc.getLength(), text, adieuAttrSet);
            }
            catch (BadLocationException e1) {
            }
            textPane.setCaretPosition(doc.getLength());
            break;
          }
          // A zero-length read has nothing to log or show, so the loop reads again.
          if (len == 0) continue;
          text = new String(buf, 0, len);
          {
          // only complete lines are shown; the rest waits for the next chunk
          int posOfEOL = text.lastIndexOf(C.EOL);
          // Example: with unfinishedLine "ab" and a chunk "cd"+EOL+"ef", text becomes "abcd"+EOL
          // and unfinishedLine becomes "ef"; a chunk with no EOL is only appended to
          // unfinishedLine.
          if (posOfEOL >= 0) {
            String tmp = text;
            if (unfinishedLine.length() == 0)
              text = text.substring(0, posOfEOL + LEN_OF_EOL);
            else
              text = unfinishedLine + text.substring(0, posOfEOL + LEN_OF_EOL);
            // The piece after the last EOL, possibly empty, waits to be prefixed to the next
            // chunk's lines.
            unfinishedLine = tmp.substring(posOfEOL + LEN_OF_EOL);
          }
          else {
            unfinishedLine += text;
            text = "";
          }

          // The log file is shared by both readers and opened lazily on the first chunk read.
          synchronized (syncLogFile) {
            // Because both readers take syncLogFile here, only the first reader to get data opens
            // the file, and a failed open is not retried.
            if (logFileRW == null && !logFileFailed) {
              openLogFile();
            }
            // The log gets every raw chunk, including pieces of unfinished lines, so it records
            // bytes even before they are shown.
            if (logFileRW != null) logFileRW.write(buf, 0, len);
          }
          // A chunk with no complete line stops here, after it has been logged.
          if (text.length() == 0) continue;
          synchronized (syncTextOperations) {
            try {
              doc.insertString(doc.getLength(), text, attrSet);
            }
            catch (BadLocationException e2) {
            }
            // this is not a good way to kick out text; maybe do something more wise?
            int excess = doc.getLength() - IDEAL_SIZE;
            try {
              // Example: at 1,150,000 characters the excess is 150,000, so the first 100,000 are
              // removed; at 1,050,000 nothing is removed.
              if (excess >= MAX_EXCESS)
                doc.replace(0, MAX_EXCESS, "", null);
            }
            catch (BadLocationException e3) {
            }
            // Keeps the view scrolled to the newest text.
            textPane.setCaretPosition(doc.getLength());
          }
          }
        }
      }
      catch (IOException e) {
        try {
          // A failed read shows the exception and ADIEU in the adieu style, and the thread then
          // ends.
          doc.insertString(doc.getLength(), e.toString() + C.EOL + "ADIEU" + C.EOL, adieuAttrSet);
        }
        catch (BadLocationException e1) {
        }
      }
      finally {
        // Closes the log on every exit path that left it open; the end-of-stream path has already
        // closed it and set it to null.
        if (logFileRW != null) try {
          logFileRW.close();
        }
        catch (IOException e) {
        }
      }
    }

    /**
     * Deletes the old file unless appending, opens it in "rw" mode, and seeks to its length when
     * appending. On an IOException, any partly opened file is closed, logFileRW stays null and
     * logFileFailed is set. Callers hold syncLogFile.
     */
    private void openLogFile() {
      logFileRW = null;
      boolean ok = false;
      try {
        if (!append) new File(logFilename).delete();
        logFileRW = new FileRW(logFilename, "rw");
        if (append) logFileRW.seek(logFileRW.length());
        ok = true;
      }
      catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
      finally {
        if (!ok && logFileRW != null) try {
          logFileRW.close();
        }
        catch (IOException ex1) {
          Util.printThreadStackTrace(ex1);
        }
        if (!ok) logFileRW = null;
        // A successful open clears the flag, and a failure sets it.
        logFileFailed = !ok;
      }
    }
  }
  /**
   * Write calls only post a copied byte array or a boxed int to the queue and return. run, on its
   * own thread, takes the items off in order and passes them to the inherited pipe writes.
   */
  private class PipedOutputStreamN21 extends PipedOutputStream implements Runnable {
    private MSQueue queue = new MSQueue(100, 0);
    public PipedOutputStreamN21(PipedInputStream snk) throws IOException {
      super(snk);
    }
    public void run() {
      Object object = null;
      try {
        while (true) {
          object = queue.pend(0);
          if (object != null) {
            // Byte arrays come from the array write overloads and Integers come from write(int);
            // anything else is reported and dropped.
            if (object instanceof byte[]) {
              byte[] bytes = (byte[])object;
              super.write(bytes, 0, bytes.length);
            }
            else if (object instanceof Integer)
              super.write(((Integer)object).intValue());
            else
              Util.showError(
                  "PipedOutputStreamN21.run(): unknown object, "
                      + object.getClass().getName() + ", in queue!");
          }
          else {
            Util.showError(
                "PipedOutputStreamN21.run(): null object in queue!");
          }
        }
      }
      catch (IOException e) {
        // A pipe failure or an interrupt ends the loop, and queued items are no longer written to
        // the pipe.
        Util.showError("PipedOutputStreamN21.run(): " + e.toString());
      }
      catch (InterruptedException e) {
        Util.showWarn("PipedOutputStreamN21.run(): interrupted!");
      }
    }
    public void write(int b) {
      try {
        // Boxed so run can tell a single byte apart from a byte array.
        queue.post(new Integer(b), 0);
      }
      catch (InterruptedException e) {
        Util.showError("PipedOutputStreamN21.write(int b): interrupted!");
      }
    }
    public void write(byte[] b, int off, int len) {
      try {
        // Copies only the range off to off+len, because the caller may reuse its buffer before run
        // writes these bytes.
        queue.post(Arrays.copyOfRange(b, off, off + len), 0);
      }
      catch (InterruptedException e) {
        Util.showError("PipedOutputStreamN21.write(byte b[],int off,int len): interrupted!");
      }
    }
    public void write(byte[] b) {
      try {
        queue.post(Arrays.copyOf(b, b.length), 0);
      }
      catch (InterruptedException e) {
        Util.showError("PipedOutputStreamN21.write(byte b[]): interrupted!");
      }
    }
  }
}
