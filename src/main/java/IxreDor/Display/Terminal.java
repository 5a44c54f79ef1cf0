/*
 * Swing window for a serial terminal port: bytes received from the port are echoed into a
 * scrolling console and appended to a per-day log file, and typed command lines are sent back one
 * character at a time. Showing the window connects the port, and on success a background thread
 * running run reads the input stream until it ends. run opens the log lazily on the first byte
 * and, once the day has passed, closes it, moves it to the outgoing data folder and opens the next
 * one. Pressing Enter in the command field leads to sendCommand, which writes to the port's output
 * stream and echoes each character into the input pane. Closing the window calls cleanup, which
 * removes the key dispatcher that init registered and closes the port.
 */
package IxreDor.Display;

import General.FileRW;
import General.KeyPressedAware;
import General.KeyboardEventDispatcher;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.SCCommunication;
import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

public class Terminal extends JFrame implements Runnable
{
  private static final String FRAME_TITLE = "Terminal: ";

  /**
   * The console is trimmed once its length reaches IDEAL_SIZE+MAX_EXCESS; for example, at 110000
   * chars the excess is 10000, so the first 10000 chars are removed and 100000 remain.
   */
  private static final int
    IDEAL_SIZE = 100000,
    MAX_EXCESS = 10000;

  private static final String
    LOG_EXT = ".log";  // must start with a dot !!
  private JFrame frame;
  private KeyEventDispatcher keyEventDispatcher;
  protected IxreDor_ControlPar cp;
  private String logFilename;

  private FileRW logFileRW = null;

  /**
   * End of the day the current log file belongs to; it stays null until the first byte arrives,
   * and run rolls the log over when the current time is past it.
   */
  private TimeScale today = null;

  private SCCommunication terminalCom = null;
  /**
   * Stays null until a connection succeeds; sendCommand() checks it to ignore commands while
   * unconnected.
   */
  private OutputStream tos = null;

  private JPanel pnlMain = new JPanel();
  private JPanel pnlConsole = new JPanel();
  private JPanel pnlInput = new JPanel();
  private JPanel pnlInputEcho = new JPanel();
  private JPanel pnlCommand = new JPanel();
  private JPanel pnlCommandInput = new JPanel();
  protected JPanel pnlCommandButtons = new JPanel();
  private JTextArea taConsole = new JTextArea();
  private JScrollPane spConsole = new JScrollPane();
  private JTextArea taInput = new JTextArea();
  private JScrollPane spInput = new JScrollPane();
  private JTextField tfCommand = new JTextField();
  private GridLayout gridLayoutMain = new GridLayout(2,1);
  private BorderLayout borderLayoutConsole = new BorderLayout();
  private BorderLayout borderLayoutInput = new BorderLayout();
  private BorderLayout borderLayoutInputEcho = new BorderLayout();
  private BorderLayout borderLayoutCommandInput = new BorderLayout();
  private Border borderCommandInputLine = BorderFactory.createLineBorder(SystemColor.controlText,2);
  private Border borderCommandInput = new TitledBorder(borderCommandInputLine,"Command:");
  private Border borderConsoleBevel = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140));
  private Border borderConsole = new TitledBorder(borderConsoleBevel,Const.getEmbeddedApplicationName()+" console:");
  private Border borderInput = BorderFactory.createLineBorder(SystemColor.controlText,2);
  private Border borderInputEchoEmpty = BorderFactory.createEmptyBorder();
  private Border borderInputEcho = new TitledBorder(borderInputEchoEmpty,"Sent to "+Const.getEmbeddedApplicationName()+":");

  /**
   * Guards setTerminalConnect so a second show does not reconnect or start a second reader thread.
   */
  private transient boolean isConnected = false;

  private final transient boolean debug = false;

  /** Construct the frame */
  public Terminal(IxreDor_ControlPar cp) {
    this.cp = cp;
    terminalCom = new SCCommunication("Terminal",
				      cp.getConnectionOptions().getTerminalPortName(), // name of serial port
				      cp.getConnectionOptions().getTerminalPortRate()
				      );
    jbInit();
    // jbInit fills the text components with placeholder text, so they are cleared here after
    // layout.
    taInput.setEditable(false);
    taInput.setText("");
    taConsole.setEditable(false);
    taConsole.setText("");
  tfCommand.setText("");
  tfCommand.requestFocusInWindow();
    setSize(800,600);
    init();
  }
  
  public void setVisible (boolean val)
  {
    // Connecting before showing means each setVisible(true) retries the port while it is not yet
    // connected.
    if (val)
    {
      setTerminalConnect();
    }
    super.setVisible(val);
  }
  
  private void init () 
  {
    frame = this;
  
    KeyboardFocusManager keyboardFocusManager =
      KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Registered globally with the focus manager, so it must be removed again in cleanup.
    keyEventDispatcher = new KeyboardEventDispatcher(frame);
    keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
  }
  
  public void setTerminalConnect ()
  {
    if (isConnected)
      return;
    if (!terminalCom.connect())
    {
      // On failure isConnected stays false, so a later call tries again.
      this.setTitle(FRAME_TITLE+"Not connected to "+terminalCom.getPortName());
    }
    else
    {
      this.setTitle(FRAME_TITLE+"Connected to "+terminalCom.getPortName());
      // The reader thread runs this object's run method against the port's input stream.
      new Thread(this,"Terminal").start();
      tos = terminalCom.getOutputStream();
      isConnected = true;
      // force a repaint of pnlCommandButtons
      pnlCommandButtons.revalidate();
      pnlCommandButtons.repaint();
    }
  }
  
  protected void processWindowEvent(WindowEvent e) 
  {
    if(e.getID() == WindowEvent.WINDOW_CLOSING) 
    {
      // Releases the dispatcher and port before the default close handling.
      cleanup();
    } 
    super.processWindowEvent(e);
  }
        
  private void createNewLogFile ()
  {
    today = (new TimeScale()).endOfDay();
    // Name is the application name, "Terminal_", and the end-of-day date formatted in UT with the
    // one-day pattern, plus ".log".
    logFilename = Const.getApplicationName()+"_"+"Terminal_"+today.toFormatUT(Const.getDataFormatOneDayPattern())+LOG_EXT;
    boolean error = true;
    try
    {
      // An existing file for the same day is reopened and positioned at its end, so new bytes are
      // appended rather than overwriting it.
      if (new File(logFilename).exists())
      {
        logFileRW = new FileRW(logFilename);
        logFileRW.seek(logFileRW.length());
      }
      else
      {
        logFileRW = new FileRW(logFilename);
      }
      error = false;
    }
    catch (IOException ex)
    {
      Util.showError(ex.toString());
    }
    finally
    {
      // On failure logFileRW is left null, so run skips logging instead of using a
      // half-opened file.
      if (error && logFileRW != null)
      {
        try
        {
          logFileRW.close();
        }
        catch (IOException ex)
        {
          Util.printThreadStackTrace(ex);
        }
        logFileRW = null;
      }
    }
  }
  
 /** 
   * Reads the terminal stream, echoes it to the console and writes it
   * to the daily log file.
   */
  public void run ()
  {
    int ch;
    InputStream is = terminalCom.getInputStream();
    try
    {
      while (true)
      {
        // Reads one byte at a time; read blocks until data arrives or the stream ends.
        ch = is.read();
        // On end of stream the message is appended once and the loop ends.
        if (ch == -1)
        {
          taConsole.append("END OF TERMINAL STREAM FOUND\n");
          break;
        }
        else
        {
          // Serializes the log file state (today, logFileRW, logFilename) while it is checked,
          // rolled over and written.
          synchronized (this)
          {
            // First byte ever received: the log file is opened here rather than at connection
            // time.
            if (today == null)
            {
              createNewLogFile();
            }
            else if (today.before(new TimeScale()))
            {
              if (logFileRW != null)
              {
                // close yesterday's file
                logFileRW.close();
                logFileRW = null;
                // move data files to the outgoing data folder
                IxreDor_Util.moveFile(logFilename,cp.getOutgoingDataFolder());
              }
              createNewLogFile();
              // Marks a log that starts mid-stream after a rollover. Skipped when createNewLogFile
              // failed and logFileRW is null.
              if (logFileRW != null)
              {
                logFileRW.write("... continuation ...");
                logFileRW.newLine();
              }
            }
            // Bytes are dropped from the log, but still shown in the console, while no log file
            // could be opened.
            if (logFileRW != null)
              logFileRW.writeByte(ch);
          }
          // Each byte is shown as the char with the same code, 0 to 255.
          taConsole.append((new StringBuilder()).append((char)ch).toString());
        }
        // truncate console 
        int excess = taConsole.getDocument().getLength()-IDEAL_SIZE;
        try
        {
          // Removes a fixed MAX_EXCESS chars from the front, the oldest output; a bad offset is
          // ignored.
          if (excess >= MAX_EXCESS)
          {
            AbstractDocument ad = (AbstractDocument) taConsole.getDocument();
            ad.replace(0,MAX_EXCESS,"",null);
          }
        }
        catch (BadLocationException e1) {}
        // Moves the caret to the end so the console scrolls to the newest output.
        taConsole.setCaretPosition(taConsole.getDocument().getLength());
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
   
  /**
   * Appends to the echo pane of sent characters and scrolls it to the end.
   */
  protected void toInputPane (String arg)
  {
    taInput.append(arg);
    taInput.setCaretPosition(taInput.getDocument().getLength());
  }
  
  /** Component initialization */
  private void jbInit()  
  {
    // Placeholder texts set here are cleared by the constructor after jbInit returns.
    taConsole.setText("taConsole");
    spConsole.getViewport().add(taConsole);
    pnlConsole.setLayout(borderLayoutConsole);
    pnlConsole.setBorder(borderConsole);
    pnlConsole.add(spConsole, BorderLayout.CENTER);
    
    tfCommand.setText("tfCommand");
    // Enter in the command field sends its current text.
    tfCommand.addActionListener (new ActionListener ()
    {
      public void actionPerformed (ActionEvent event)
      {
        sendCommand();
      }
    });
    pnlCommandInput.setLayout(borderLayoutCommandInput);
    pnlCommandInput.setBorder(borderCommandInput);
    pnlCommandInput.add(tfCommand, BorderLayout.CENTER);
    
    taInput.setText("taInput");
    spInput.getViewport().add(taInput);
    pnlInputEcho.setLayout(borderLayoutInputEcho);
    pnlInputEcho.setBorder(borderInputEcho);
    pnlInputEcho.add(spInput, BorderLayout.CENTER);
    
    // Stacks the command field above the button panel; the button panel gets no components here.
    BoxLayout boxLayoutCommand = new BoxLayout(pnlCommand,BoxLayout.Y_AXIS);
    pnlCommand.setLayout(boxLayoutCommand);
    pnlCommand.add(pnlCommandInput);
    pnlCommand.add(pnlCommandButtons);
  
    pnlInput.setLayout(borderLayoutInput);
    pnlInput.setBorder(borderInput);
    pnlInput.add(pnlInputEcho, BorderLayout.CENTER);
    pnlInput.add(pnlCommand, BorderLayout.SOUTH);
    
    // Two equal rows: received console on top, sent echo and command entry below.
    pnlMain.setLayout(gridLayoutMain);
    pnlMain.add(pnlConsole);
    pnlMain.add(pnlInput);
    
    getContentPane().add(pnlMain);
    // Forwards key events to the package-level keyTyped and keyPressed methods.
    addKeyListener(new KeyAdapter() 
    {
	    	public void keyTyped(KeyEvent e)
	    	{
        	Terminal.this.keyTyped(e);
	    	}
        public void keyPressed(KeyEvent e)
        {
        	Terminal.this.keyPressed(e);
        }
    });

  } 
  
  private void sendCommand ()
  {
    // Commands are always sent in upper case.
    String commandLine = tfCommand.getText().toUpperCase();
    tfCommand.requestFocusInWindow();
    // Without a connection the command is silently ignored.
    if (tos == null) return;
    
    try
    {
	  sendCommand (commandLine);
    }
    catch (InterruptedException e)
    {
      // An interrupted sleep between characters stops the rest of the line, and only a warning is
      // shown.
      Util.showWarn(FRAME_TITLE+"attempt to interrupt");
    }
  }
  
  protected void sendCommand (String commandLine) throws InterruptedException
  {
    try
    {
      // Appends a newline to end the line; for "AB" three characters are sent, taking at least 210
      // ms because of the delay before each one.
      commandLine += '\n';
	  for (int i= 0; i< commandLine.length (); i++)
	  {
	    Thread.sleep(70);  // wait 70 milliseconds before sending the next character
	    // Writes the char as an int, so only its low eight bits reach the port.
	    tos.write (commandLine.charAt(i));
	    toInputPane(commandLine.charAt(i)+"");
	  }
	  // Flushes once after the whole line rather than after each character.
	  tos.flush();	
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }
  
 /** 
  * Should be called always prior to the destruction of an object of this class
  * to prevent memory leaks.
  */
  public void cleanup ()
  {
    // Undoes the registration made in init; the port is closed only if a connection was made.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().
      removeKeyEventDispatcher(keyEventDispatcher);
    if (isConnected)
    {
      terminalCom.close();
    }
  }
  
  void keyTyped(KeyEvent e) {
  }
	    
  void keyPressed (KeyEvent e) 
  {
    // F5, F7, F9 and F10 are passed to the main frame, which must implement KeyPressedAware or the
    // cast throws ClassCastException.
    if (e.getKeyCode() == KeyEvent.VK_F5 ||
       e.getKeyCode() == KeyEvent.VK_F7 ||
       e.getKeyCode() == KeyEvent.VK_F9 ||
       e.getKeyCode() == KeyEvent.VK_F10) 
    { 
      ((KeyPressedAware)cp.mainFrame).keyPressed(e);
    }
    // Only Alt with no other modifier matches, because the modifiers are compared for equality.
    if (e.getKeyCode() == KeyEvent.VK_F4 && 
        e.getModifiers() == InputEvent.ALT_MASK) 
    {
      dispose();
    }
	}
}
