/*
 * Modal dialog that edits one program in a ProgramEditorPanel, or a non-modal viewer when opened
 * read-only. setProgram gives the editor a clone of the program, so the caller's object is left as
 * it is while the user edits. OK runs the editor's check, shows its message and keeps the dialog
 * open if the check fails, and otherwise accepts the edits and sets the OK flag. After the dialog
 * closes, the caller reads getOK and getProgram.
 */
package IxreDor.Editors;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog around a program editor panel: OK checks and accepts the edited program, Cancel drops
 * the edits. Opened read-only it only shows the program.
 */
public class ProgramEditorDialog extends JDialog {
  private ProgramEditorPanel pnlEditor;
  private boolean readonly;
  private boolean ok = false;
  private JLabel lblProgramNumber = new JLabel();
  private JButton btnOK = new JButton("OK");
  private JButton btnCancel = new JButton("Cancel");

  public ProgramEditorDialog(IxreDor_ControlPar cp, Frame owner) {
    this(cp, owner, false);
  }

  /** @param readonly the program is shown, not edited (and the dialog is not modal) */
  public ProgramEditorDialog(IxreDor_ControlPar cp, Frame owner, boolean readonly) {
    // Modal only when editing, so a read-only viewer does not block its owner frame.
    super(owner, !readonly);
    this.readonly = readonly;
    // The null programs panel means that a change of operation in the editor is not reported to
    // any list.
    pnlEditor = new ProgramEditorPanel(cp, AppSpecificForge.getSplashPanel(), null);
    // Set before any program is shown, because the operation editors are created lazily and take
    // the parent window when they are created.
    pnlEditor.setParentWindow(this);
    pnlEditor.setEditEnabled(!readonly);
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { btnOK_actionPerformed(); }
    });
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { ok = false; setVisible(false); }
    });
    // In read-only mode only OK is shown, and it just closes the dialog.
    btnCancel.setVisible(!readonly);
    JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pnlButtons.add(lblProgramNumber);
    pnlButtons.add(btnOK);
    pnlButtons.add(btnCancel);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(pnlEditor, BorderLayout.CENTER);
    getContentPane().add(pnlButtons, BorderLayout.SOUTH);
  }

  public void setProgram(AbstractProgram program) {
    // Reset on each new program, so an OK from an earlier use of the dialog does not carry over.
    ok = false;
    // When editing, the editor works on a clone, and the caller gets the edited program through
    // getProgram only after OK.
    pnlEditor.setProgram(readonly ? program : (AbstractProgram)program.clone());
  }

  public void setProgramNumber(int programNumber) {
    lblProgramNumber.setText("Program " + programNumber + "   ");
  }

  public void setFixedOperationCodeEnabled(boolean fixed) {
    pnlEditor.setFixedOperationCodeEnabled(fixed);
  }

  public AbstractProgram getProgram() {
    return pnlEditor.getProgram();
  }

  public boolean getOK() {
    return ok;
  }

  private void btnOK_actionPerformed() {
    if (!readonly) {
      // A null message means the check passed, and an empty program with no operation editor
      // always passes.
      String errMsg = pnlEditor.check();
      if (errMsg != null) {
        JOptionPane.showMessageDialog(this, errMsg, "Program is not correct", JOptionPane.ERROR_MESSAGE);
        return;
      }
      pnlEditor.accept();
    }
    // Reached at once in read-only mode, with no check or accept.
    ok = true;
    setVisible(false);
  }
}
