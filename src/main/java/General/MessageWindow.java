/*
 * Shows a text in a read-only, word-wrapped text area in a scroll pane, above a row with OK and,
 * after addCancelButton, Cancel. The buttons, the close box and Escape all end in close, which
 * records the exit code and then hides and disposes the window. While the window is shown, a
 * KeyboardEventDispatcher is registered so Escape reaches the window's key listener whatever
 * control has the focus; hiding or disposing removes it. With a positive duration, showing starts
 * a WindowDisposerProcess, and a hide coming from that thread sets the default exit code.
 */
package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Message dialog with an OK button and, on request, a Cancel button (the two-button sibling of
 * ThreeBtnMsgWin). getExitCode tells how it was closed: BTN_OK or BTN_CANCEL. Escape or closing
 * the window counts as Cancel when there is a Cancel button, else as OK. With a duration the
 * window closes by itself after that many seconds with the default exit code.
 */
public class MessageWindow extends JDialog {

  public static final int BTN_OK     = 0;
  public static final int BTN_CANCEL = 1;

  /**
   * Read by getExitCode; it is set by close, or by a timed hide to defaultExitState, and stays
   * BTN_OK if neither happens.
   */
  private int exitState = BTN_OK;
  private int defaultExitState = BTN_OK;
  /**
   * setVisible starts a countdown only for a value above 0, so 0 or a negative value means the
   * window stays until closed.
   */
  private int durationSec = 0;
  /**
   * Once addCancelButton sets this, Escape and the close box give BTN_CANCEL; it is never reset.
   */
  private boolean withCancel = false;
  private Window owner;
  private KeyEventDispatcher keyEventDispatcher;
  private WindowDisposerProcess disposerProcess;
  /**
   * Name of the disposer thread; setVisible(false) compares it with the calling thread to tell a
   * timed hide from any other.
   */
  private transient String procName;

  private JTextArea message = new JTextArea();
  private JScrollPane scrollPaneMessage = new JScrollPane();
  private JPanel panelMessage = new JPanel(new BorderLayout());
  private JPanel panelButtons = new JPanel(new FlowLayout());
  private JButton btnOK = new JButton("OK");
  private JButton btnCancel = new JButton("Cancel");

  public MessageWindow(String textStr) {
    this(null, textStr);
  }

  public MessageWindow(String textStr, int durationSec) {
    this(null, textStr, durationSec);
  }

  public MessageWindow(Window owner, String textStr) {
    this(owner, "Message window", true, textStr);
  }

  public MessageWindow(Window owner, String textStr, int durationSec) {
    this(owner, "Message window", true, textStr, BTN_OK, durationSec);
  }

  public MessageWindow(Window owner, String title, boolean modal, String textStr) {
    this(owner, title, modal, textStr, BTN_OK, 0);
  }

  public MessageWindow(Window owner, String title, boolean modal, String textStr,
                       int defaultExitState, int durationSec) {
    super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
    // Only 0 and 1 are accepted; a value such as 2 throws before any field is set.
    if (defaultExitState != BTN_OK && defaultExitState != BTN_CANCEL)
      throw new IllegalArgumentException("defaultExitState is illegal, " + defaultExitState +
                                         ", but must be " + BTN_OK + " or " + BTN_CANCEL);
    this.owner = owner;
    this.defaultExitState = defaultExitState;
    this.durationSec = durationSec;
    message.setFont(new Font("SansSerif", Font.PLAIN, 14));
    message.append(textStr);
    jbInit();
    // The true flag makes Escape go to the window even when a button has the focus, so the
    // window's Escape listener still fires.
    keyEventDispatcher = new KeyboardEventDispatcher(this, true);
  }

  private void jbInit() {
    message.setLineWrap(true);
    message.setWrapStyleWord(true);
    message.setEditable(false);
    scrollPaneMessage.getViewport().add(message, null);
    panelMessage.add(scrollPaneMessage, BorderLayout.CENTER);
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close(BTN_OK);
      }
    });
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close(BTN_CANCEL);
      }
    });
    // Enter typed on a focused button clicks that button, so Enter confirms whichever button holds
    // the focus.
    KeyAdapter enterOnButton = new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') ((JButton)e.getSource()).doClick();
      }
    };
    btnOK.addKeyListener(enterOnButton);
    btnCancel.addKeyListener(enterOnButton);
    panelButtons.add(btnOK, null);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panelMessage, BorderLayout.CENTER);
    getContentPane().add(panelButtons, BorderLayout.SOUTH);
    // The close box must not dispose the window directly; windowClosing sends it through close so
    // the exit code is set first.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close(withCancel ? BTN_CANCEL : BTN_OK);
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Only Escape without modifiers closes the window; it is consumed so no other handler acts
        // on it.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE && e.getModifiersEx() == 0) {
          e.consume();
          close(withCancel ? BTN_CANCEL : BTN_OK);
        }
      }
    });
  }

  /**
   * Shown: sizes and centres the window over its owner, focuses the default button and starts the
   * countdown if a duration was given. Hidden by the countdown: the exit code is the default one.
   */
  public void setVisible(boolean visible) {
    if (visible) {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
      // The panel's preferred size comes from the text area before pack, so pack fits the window
      // to the text.
      panelMessage.setPreferredSize(Draw.rebuildTextArea(message));
      pack();
      Draw.centerPosition(this, owner);
      (defaultExitState == BTN_CANCEL && withCancel ? btnCancel : btnOK).requestFocus();
      if (durationSec > 0) {
        // A countdown left from an earlier showing is stopped before a new one starts, so each
        // showing has a single current disposer.
        if (disposerProcess != null) disposerProcess.stopIt();
        disposerProcess = new WindowDisposerProcess(this, durationSec);
        procName = disposerProcess.getName();
        disposerProcess.start();
      }
    }
    else {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
      // Only a hide on the disposer's own thread overrides the code. For example, with default
      // BTN_CANCEL and 10 s, the window closing after 10 s without a click gives BTN_CANCEL.
      if (disposerProcess != null && Thread.currentThread().getName().equals(procName))
        exitState = defaultExitState;
    }
    super.setVisible(visible);
  }

  public void dispose() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    // The disposer is not asked to stop when dispose runs on the disposer's own thread.
    if (disposerProcess != null && Thread.currentThread() != disposerProcess) disposerProcess.stopIt();
    super.dispose();
  }

  private void close(int exitCode) {
    // The code is stored before the hide, because a modal setVisible(true) returns when the window
    // is hidden and the caller then reads getExitCode.
    exitState = exitCode;
    setVisible(false);
    dispose();
  }

  public void addCancelButton() {
    addCancelButton(btnCancel.getText());
  }

  public void addCancelButton(String text) {
    btnCancel.setText(text);
    // A second call only changes the text and does not add the button again.
    if (!withCancel) panelButtons.add(btnCancel, null);
    withCancel = true;
  }

  public void setOKButtonText(String text) {
    btnOK.setText(text);
  }

  public int getExitCode() {
    return exitState;
  }

  /**
   * The font is applied to the message text alone; the buttons keep their own.
   */
  public void setFont(Font font) {
    message.setFont(font);
  }

  public void setBgColor(Color color) {
    message.setBackground(color);
  }

  public void setFgColor(Color color) {
    message.setForeground(color);
  }
}
