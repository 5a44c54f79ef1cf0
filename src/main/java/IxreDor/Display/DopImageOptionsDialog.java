/*
 * Shows a modal dialog that holds a DFTOptionsPanel, either one the caller supplies or one it
 * creates, above an OK/Cancel strip. OK, Ctrl-Enter, Enter or space on OK, and any action fired by
 * the panel all reach accept(), which commits the panel and hides the dialog with ok set to true.
 * Cancel, Esc, Alt-F4, and Enter or space on Cancel reach cancel(), which resets the panel and
 * hides it with ok set to false. A caller shows the dialog, and once the modal call returns it
 * reads isAccepted() and getOptions().
 */
package IxreDor.Display;

import CyvaVo.DFTOptions;
import CyvaVo.DFTOptionsPanel;

import General.DebugParam;
import General.KeyboardEventDispatcher;
import General.Util;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class DopImageOptionsDialog extends JDialog {
  /**
   * Result flag: exit sets it, setVisible(true) clears it to false, and isAccepted reads it.
   */
  boolean ok = false;
  private KeyEventDispatcher keyEventDispatcher;

  private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
  private BorderLayout borderLayout = new BorderLayout();
  private DFTOptionsPanel panel;
  private JPanel pnlOK_Cancel = new JPanel();
  private JButton btnOK = new JButton();
  private JButton btnCancel = new JButton();
  /**
   * True only when the constructor built the panel itself, so cleanupFrameOnly calls
   * panel.cleanup() only on a panel this dialog owns.
   */
  private boolean locallyCreatedPanel;
  /**
   * Kept in a field so this same instance can be removed from the panel in cleanupFrameOnly; an
   * action from the panel counts as acceptance.
   */
  private final transient ActionListener actionListener = new ActionListener() {
    public void actionPerformed(ActionEvent event) {
      pnlOptions_actionPerformed(event);
    }
  };

  public DopImageOptionsDialog() {
    this(null);
  }

  public DopImageOptionsDialog(Frame frame) {
    this(frame, null);
  }

  public DopImageOptionsDialog(Frame frame, DFTOptionsPanel panel) {
    this(frame, panel, "Doppler Image Options");
  }

  /**
   * A null panel gets a newly created one; either way the panel's display-quality control is
   * disabled. The key dispatcher is registered here and removed only in finalize.
   */
  public DopImageOptionsDialog(Frame frame, DFTOptionsPanel panel, String title) {
    super(frame, title, true);
    if (panel != null)
      this.panel = panel;
    else {
      this.panel = new DFTOptionsPanel();
      locallyCreatedPanel = true;
    }
    this.panel.setDisplayQualityControlDisable();

    KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    keyEventDispatcher = new KeyboardEventDispatcher(this, true);
    keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
    jbInit();
    // Packing before Draw.centerPosition gives the dialog its final size before it is placed;
    // frame may be null when the no-argument constructor is used.
    pack();
    Draw.centerPosition(this, frame);
    requestFocus();
  }

  /**
   * Removes the content and detaches the panel listener; a panel the caller supplied is left for
   * the caller to clean up.
   */
  public void cleanupFrameOnly() {
    getContentPane().removeAll();
    panel.removeActionListener(actionListener);
    if (locallyCreatedPanel)
      panel.cleanup();
  }

  private void jbInit() {
    panel.addActionListener(actionListener);
    btnOK.setText("OK");
    btnOK.setToolTipText("<HTML>Apply changes and close window, <b>Ctrl-Enter</b></HTML>");
    btnOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });
    btnOK.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        btnOK_keyTyped(e);
      }
    });
    btnCancel.setText("Cancel");
    btnCancel.setToolTipText("<HTML>Close window, <b>Esc</b></HTML>");
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    btnCancel.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        btnCancel_keyTyped(e);
      }
    });
    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    pnlOK_Cancel.add(btnOK, null);
    pnlOK_Cancel.add(btnCancel, null);
    getContentPane().setLayout(borderLayout);
    getContentPane().add(panel, BorderLayout.CENTER);
    getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
    addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        DopImageOptionsDialog.this.keyTyped(e);
      }

      public void keyPressed(KeyEvent e) {
        DopImageOptionsDialog.this.keyPressed(e);
      }

      public void keyReleased(KeyEvent e) {
        DopImageOptionsDialog.this.keyReleased(e);
      }
    });
  }

  /**
   * Clearing ok on every show means a dialog closed any way other than accept() reports false,
   * even if an earlier showing was accepted.
   */
  public void setVisible(boolean b) {
    if (b)
      ok = false;
    super.setVisible(b);
  }

  /**
   * Focus goes to the options panel rather than the dialog itself; the constructor relies on this.
   */
  public void requestFocus() {
    panel.requestFocus();
  }

  public void setFields(DFTOptions ctrl) {
    panel.setFields(ctrl);
  }

  public DFTOptionsPanel getPanel() {
    return panel;
  }

  public DFTOptions getOptions() {
    return panel.getOptions();
  }

  public boolean isAccepted() {
    return ok;
  }

  /**
   * The panel commits its values before exit hides the dialog, so the caller sees committed
   * options when the modal call returns.
   */
  private void accept() {
    panel.accept();
    exit(true);
  }

  private void cancel() {
    panel.reset();
    exit(false);
  }

  /**
   * The parameter shadows the field; the field is set before hiding, and setVisible(false) leaves
   * it unchanged.
   */
  private void exit(boolean ok) {
    this.ok = ok;
    setVisible(false);
  }

  private void btnOK_actionPerformed(ActionEvent e) {
    accept();
  }

  private void btnCancel_actionPerformed(ActionEvent e) {
    cancel();
  }

  private void pnlOptions_actionPerformed(ActionEvent e) {
    accept();
  }

  /**
   * Enter or space typed while OK has focus acts like a click.
   */
  private void btnOK_keyTyped(KeyEvent e) {
    if (e.getKeyChar() == '\n' || e.getKeyChar() == ' ') {
      accept();
    }
  }

  private void btnCancel_keyTyped(KeyEvent e) {
    if (e.getKeyChar() == '\n' || e.getKeyChar() == ' ') {
      cancel();
    }
  }

  private void keyTyped(KeyEvent e) {
  }

  /**
   * The modifier masks must match exactly: Esc with no modifiers, Alt-F4 with only Alt, Ctrl-Enter
   * with only Ctrl. Ctrl+Shift+Enter therefore does nothing. Matched keys are consumed.
   */
  private void keyPressed(KeyEvent e) {
    int modifiers = e.getModifiersEx();
    int keyCode = e.getKeyCode();

    if (keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 ||
        keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK) {
      cancel();
      e.consume();
    } else
    if (keyCode == KeyEvent.VK_ENTER && modifiers == InputEvent.CTRL_DOWN_MASK) {
      accept();
      e.consume();
    }
  }

  private void keyReleased(KeyEvent e) {
  }

  /**
   * Removes the dispatcher registered in the constructor; the debug message appears only for this
   * exact class, not for subclasses.
   */
  protected void finalize() throws Throwable {
    if (DebugParam.debug && getClass().getName().equals(DopImageOptionsDialog.class.getName()))
      Util.showMsg(getClass().getName() + " --> GC");
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    super.finalize();
  }
}
