/*
 * Shows a DataProcessingEditor in a modal dialog with OK and Cancel buttons and records whether
 * the user accepted. All constructors chain into the one taking a DataProcessing. That one checks
 * the DataProcessing is the greatest in its branch, builds the editor, lays out the buttons and
 * centers the dialog over the main frame. OK, Ctrl-Enter or any action event from the editor leads
 * to accept(), which commits the editor and hides with ok true. Cancel, Esc or Alt-F4 resets the
 * editor and hides with ok false. When the dialog is read-only or the operation has a unique step
 * sequence, OK becomes Close and acts as cancel.
 */
package IxreDor.Editors;

import General.KeyboardEventDispatcher;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 *
 * <p>Title: DataProcessingEditorDialog.java</p>
 * <p>Description: A dialog wrapper for displaying the DataProcessingEditor.</p>
 *
 */
public class DataProcessingEditorDialog extends JDialog
{
  /**
   * Outcome of the latest showing: cleared in setVisible(true) and set only by exit, so it is
   * meaningful only after the dialog is hidden.
   */
  private boolean ok = false;
  /**
   * Taken from the DataProcessing in the main constructor and used later to ask AllProcSteps
   * whether the operation has a unique step sequence.
   */
  private int operationCode;
  private boolean readOnly = false;

  /**
   * Created in the constructor but registered only while the dialog is shown; setVisible adds and
   * removes it.
   */
  private KeyEventDispatcher keyEventDispatcher;

  private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);

  private BorderLayout borderLayout = new BorderLayout();
  private DataProcessingEditor dataProcessingEditor;
  private JPanel pnlOK_Cancel = new JPanel();
  private JButton btnOK = new JButton("OK");
  private JButton btnCancel = new JButton("Cancel");
  private JFrame frame;

  public DataProcessingEditorDialog(
    IxreDor_ControlPar cp,
    String title,
    int operationCode
  )
  {
    this(cp, title, operationCode, -1);
  }

  public DataProcessingEditorDialog(
    IxreDor_ControlPar cp,
    String title,
    int operationCode,
    int maxProcStepIdent
  )
  {
    this(cp, title, operationCode, maxProcStepIdent, false);
  }

  public DataProcessingEditorDialog(
    IxreDor_ControlPar cp,
    String title,
    int operationCode,
    int maxProcStepIdent,
    boolean readOnly
  )
  {
    // The operation code is turned into a DataProcessing here, so the branch check in the main
    // constructor applies to whatever getOneOfTheGreatestDataProcessing returns.
    this(
      cp, title,
      DataProcessing.getOneOfTheGreatestDataProcessing(operationCode, true),
      maxProcStepIdent, readOnly
    );
  }

  /** public DataProcessingEditorDialog(IxreDor_ControlPar cp, String title, DataProcessing dpOfLargestBranch)
   * Invoke other constructor with maxProcStepIdent = -1
   */
  public DataProcessingEditorDialog(
    IxreDor_ControlPar cp, String title,
    DataProcessing dpOfLargestBranch
  )
  {
    this(cp, title, dpOfLargestBranch, -1);
  }

  public DataProcessingEditorDialog(
    IxreDor_ControlPar cp,
    String title,
    DataProcessing dpOfLargestBranch,
    int maxProcStepIdent
  )
  {
    this(cp, title, dpOfLargestBranch, maxProcStepIdent, false);
  }

  /**
   * Создает экземпляр
   * @param cp IxreDor_ControlPar
   * @param title String - наименование DataProcessingEditor в заголовке
   * @param dpOfLargestBranch DataProcessing
   * @param maxProcStepIdent int
   * @param readOnly boolean
   */
  public DataProcessingEditorDialog(
    IxreDor_ControlPar cp,
    String title,
    DataProcessing dpOfLargestBranch,
    int maxProcStepIdent,
    boolean readOnly
  )
  {
    // No owner and modal set to true, so setVisible(true) blocks the caller until exit hides the
    // dialog; the title prefix is View or Edit depending on readOnly.
    super(
      (Dialog)null, ((readOnly) ? "View " : "Edit ")+title,
      true
    );
    // Must come before any call on dpOfLargestBranch, since getOperationCode is the next use.
    if ( dpOfLargestBranch==null )
      throw new IllegalArgumentException("dpOfLargestBranch is null");
    frame = (JFrame) cp.mainFrame;
    operationCode = dpOfLargestBranch.getOperationCode();
    OperationDPs operationDPs = AllProcSteps.getOperationDPs(operationCode);
    int idx = dpOfLargestBranch.getDPIndex();
    // A DataProcessing that is not the greatest in its branch is rejected, and the message names
    // the greatest one found via getDPIndexOfGreatest.
    if ( !operationDPs.isGreatestInBranch(idx) )
      throw new IllegalArgumentException(
        "DataProcessing dpOfLargestBranch, "+
        dpOfLargestBranch.getName()+", is not the largest in its branch, "+
        operationDPs.getNameByDPIndex(
          operationDPs.getDPIndexOfGreatest(idx)
        )
      );
    // The editor is read-only if the dialog is read-only or the operation has a unique step
    // sequence; the same condition drives the button setup and the OK handler.
    dataProcessingEditor = new DataProcessingEditor(
      dpOfLargestBranch,
      maxProcStepIdent,
      readOnly ||
      AllProcSteps.getOpUniqueDataProcessingStepSequence(operationCode)
    );
    // Must be assigned before jbInit, which reads it to choose the OK label and whether Cancel is
    // added.
    this.readOnly = readOnly;
    jbInit();
    pack();
    // Keeps the packed height but widens to at least 500 px; a packed width of 380 becomes 500,
    // and 620 stays 620.
    setSize(Math.max(500, getSize().width), getSize().height);
    Draw.centerPosition(this, frame);

    // setup keyboard events dispatcher
    keyEventDispatcher = new KeyboardEventDispatcher(this, true);
    // The dispatcher is registered when the dialog is shown and removed when it is hidden.

    requestFocus();

  }

  private void jbInit()
  {
    dataProcessingEditor.addActionListener
    (new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dataProcessingEditor_actionPerformed(e);
      }
    });
    btnOK.setToolTipText("<HTML>Accept changes and close window, hot key <b>Ctrl-Enter</b></HTML>");
    if ( readOnly || AllProcSteps.getOpUniqueDataProcessingStepSequence(operationCode) )
    {
      btnOK.setText("Close");
      btnOK.setToolTipText("<HTML>Close window, hot key <b>Esc</b></HTML>");
    }

    btnOK.addActionListener
      (new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnOK_actionPerformed(e);
      }
    });
    btnOK.addKeyListener (new KeyAdapter ()
    {
      public void keyTyped(KeyEvent e)
      {
        btnOK_keyTyped(e);
      }
    });
    btnCancel.setToolTipText("<HTML>Cancel changes and close window, hot key <b>Esc</b></HTML>");
    btnCancel.addActionListener
      (new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });
    btnCancel.addKeyListener (new KeyAdapter ()
    {
      public void keyTyped(KeyEvent e)
      {
        btnCancel_keyTyped(e);
      }
    });
    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    pnlOK_Cancel.add(btnOK, null);
    // Cancel is added only in editable mode, so a read-only dialog shows the single Close button.
    if ( !readOnly &&
         !AllProcSteps.getOpUniqueDataProcessingStepSequence(operationCode) )
      pnlOK_Cancel.add(btnCancel, null);
    getContentPane().setLayout(borderLayout);
    getContentPane().add(dataProcessingEditor, BorderLayout.CENTER);
    getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
    // Dialog-level key handling for Esc, Alt-F4 and Ctrl-Enter.
    addKeyListener (new KeyAdapter ()
    {
      public void keyPressed(KeyEvent e)
      {
        DataProcessingEditorDialog.this.keyPressed(e);
      }
    });
  }

  public boolean getOK()
  {
    return ok;
  }

  public void setVisible(boolean flag)
  {
    KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Removing first keeps repeated setVisible(true) calls from registering the dispatcher twice;
    // KeyboardFocusManager ignores removal of a dispatcher that is not registered.
    keyboardFocusManager.removeKeyEventDispatcher(keyEventDispatcher);
    if (flag)
    {
      // Clears the previous result before showing, so a stale true is never reported for a new
      // session.
      ok = false;
      keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
    }
    super.setVisible(flag);
  }

  public void requestFocus()
  {
    dataProcessingEditor.requestFocus();
  }


  public void setDataProcessing ( DataProcessing dataProcessing )
  {
    dataProcessingEditor.setDataProcessing(dataProcessing);
  }

  /** public void setIndexOfProcStepAppliedSoFar(int index)
   * passes parameter directly to the editor
   * @param index int
   */
  public void setIndexOfProcStepAppliedSoFar(int index)
  {
    dataProcessingEditor.setIndexOfProcStepAppliedSoFar(index);
  }

  public DataProcessing getDataProcessing ()
  {
    return dataProcessingEditor.getDataProcessing();
  }

  public boolean isAccepted()
  {
    return ok;
  }

  private void accept()
  {
    dataProcessingEditor.accept();
    exit(true);

  }

  public boolean isChanged()
  {
    return dataProcessingEditor.isChanged();
  }

  /**
   * reset discards the editor's unaccepted edits before the dialog hides with ok false.
   */
  private void cancel()
  {
    dataProcessingEditor.reset();
    exit(false);
  }

  private void exit(boolean ok)
  {
    this.ok = ok;
    setVisible(false);
  }


  private void btnOK_actionPerformed(ActionEvent e)
  {
    // In Close mode there is nothing to commit, so the button goes through cancel and the result
    // is false.
    if ( readOnly || AllProcSteps.getOpUniqueDataProcessingStepSequence(operationCode) )
      cancel();
    else
      accept();
  }

  private void btnCancel_actionPerformed(ActionEvent e)
  {
    cancel();
  }

  /**
   * Only WINDOW_CLOSING is handled, and it calls exit(false) without resetting the editor; nothing
   * is passed to super, so registered window listeners receive none of these events.
   */
  protected void processWindowEvent(WindowEvent e)
  {
    if ( e.getID() == WindowEvent.WINDOW_CLOSING )
      exit(false);
  }

  /**
   * Every action event from the editor is treated as acceptance, whatever the value of readOnly.
   */
  private void dataProcessingEditor_actionPerformed(ActionEvent e)
  {
    accept ();
  }

  private void btnOK_keyTyped(KeyEvent e)
  {
    // Enter typed on OK acts like a click; the typed Escape character equals VK_ESCAPE (27), so it
    // cancels.
    if ( e.getKeyChar()=='\n')
      btnOK_actionPerformed(null);
    else if ( e.getKeyChar()==KeyEvent.VK_ESCAPE )
	    cancel();
  }
  private void btnCancel_keyTyped(KeyEvent e)
  {
    if ( e.getKeyChar()=='\n' || e.getKeyChar()==KeyEvent.VK_ESCAPE )
	    cancel();
  }


  private void keyPressed(KeyEvent e)
  {
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiersEx();
    // Modifiers are compared exactly, so Shift-Esc or Ctrl-Alt-F4 does not cancel.
    if ( (keyCode==KeyEvent.VK_ESCAPE && modifiers==0)||
         (keyCode==KeyEvent.VK_F4 && modifiers==InputEvent.ALT_DOWN_MASK)
    )
    {
      cancel();
      e.consume();
    }
    else if ( keyCode==KeyEvent.VK_ENTER &&
              modifiers==InputEvent.CTRL_DOWN_MASK )
    {
      // Passing null is fine because btnOK_actionPerformed never reads its event.
      btnOK_actionPerformed(null);
      e.consume();
    }
  }

  /**
   * Also removes the dispatcher if the dialog is collected while it is still registered with the
   * focus manager.
   */
  protected void finalize ( )
  {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().
      removeKeyEventDispatcher(keyEventDispatcher);
  }

}
