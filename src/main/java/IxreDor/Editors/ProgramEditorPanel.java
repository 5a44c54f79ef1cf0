/*
 * Edits one program. A combo box picks the operation, and a CardLayout shows either the editor for
 * that operation or a splash card when the program is empty. Operation editors come from
 * AppSpecificForge, are created the first time an operation code needs one, and are cached by that
 * code. setProgram resets the combo, the messages and the modified mark, then passes the legal
 * DPs, the read-only state and the program to the current editor. When the user picks another
 * operation, the program is replaced by that operation's default and the owning ProgramsPanel is
 * told. Editors report errors, warnings and the modified state back through the
 * ProgramEditorListener methods.
 */
package IxreDor.Editors;

import General.EventEnabledPanel;
import General.KeyPressedAware;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor of one program: the operation of the program is chosen above, and the editor of that
 * operation (given by the application) edits the program below; an empty program shows the
 * splash panel. The result of the check of the edited program is shown at the bottom.
 */
public class ProgramEditorPanel extends EventEnabledPanel implements ProgramEditorListener, KeyPressedAware {
  private static final String SPLASH = "splash";

  private IxreDor_ControlPar cp;
  private ProgramsPanel programsPanel;
  private Window parentWindow;
  /**
   * Indexed by operation code, and each slot stays null until that operation's editor is first
   * needed.
   */
  private ProgramEditor[] editors = new ProgramEditor[Const.getNumberOfOperations()];
  private ProgramEditor editor;
  private AbstractProgram program = AppSpecificForge.getNullProgram();
  /**
   * Null means no restriction, and the editor gets clearLegalDPs instead of setLegalDPs.
   */
  private int[] legalDPs;
  private boolean editEnabled = true;
  private boolean fixedOperationCode = false;
  /**
   * True while showProgram sets the combo from code, so the combo's action listener does not treat
   * that as a user choice.
   */
  private boolean settingProgram = false;

  private JComboBox<String> cbOperation = new JComboBox<String>(Const.getOperationNames());
  private CardLayout cardLayout = new CardLayout();
  private JPanel pnlEditors = new JPanel(cardLayout);
  private JLabel lblError = new JLabel(" ");
  private JLabel lblWarning = new JLabel(" ");
  private JLabel lblModified = new JLabel(" ");

  /**
   * @param programsPanel programs panel told of the edits of its hot program, null if none
   */
  public ProgramEditorPanel(IxreDor_ControlPar cp, JPanel splashPanel, ProgramsPanel programsPanel) {
    this.cp = cp;
    this.programsPanel = programsPanel;
    // The splash card is always present, so the splash card can be shown even when no operation
    // editor exists.
    pnlEditors.add(splashPanel == null ? new JPanel() : splashPanel, SPLASH);
    cbOperation.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { cbOperation_actionPerformed(); }
    });
    JPanel pnlUpper = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnlUpper.add(new JLabel("Operation"));
    pnlUpper.add(cbOperation);
    pnlUpper.add(lblModified);
    lblError.setForeground(Color.red);
    lblWarning.setForeground(new Color(180, 110, 0));
    JPanel pnlMessages = new JPanel(new BorderLayout());
    pnlMessages.add(lblError, BorderLayout.NORTH);
    pnlMessages.add(lblWarning, BorderLayout.SOUTH);
    setLayout(new BorderLayout());
    add(pnlUpper, BorderLayout.NORTH);
    add(pnlEditors, BorderLayout.CENTER);
    add(pnlMessages, BorderLayout.SOUTH);
    // Shows the card for the initial null program and sets the combo to its operation.
    showProgram();
  }

  private ProgramEditor getEditor(int operationCode) {
    if (editors[operationCode] == null) {
      // The factory can return null, and then nothing is added and the program is shown on the
      // splash card.
      editors[operationCode] = AppSpecificForge.getProgramEditor(operationCode, this, parentWindow);
      if (editors[operationCode] != null)
        pnlEditors.add(editors[operationCode], String.valueOf(operationCode));
    }
    return editors[operationCode];
  }

  private void showProgram() {
    settingProgram = true;
    // Combo index and operation code are the same number, so the names from
    // Const.getOperationNames must follow operation-code order.
    cbOperation.setSelectedIndex(program.getOperationCode());
    settingProgram = false;
    // The combo is enabled only when editing is allowed and the operation is not fixed.
    cbOperation.setEnabled(editEnabled && !fixedOperationCode);
    // An empty program gets no editor, and the rest of this class treats a null editor as "nothing
    // to check, accept or forward".
    editor = AppSpecificForge.isEmptyProgram(program) ? null : getEditor(program.getOperationCode());
    setErrorMessage(null);
    setWarningMessage(null);
    setModified(false);
    // Cards are named by the operation code, as getEditor added them, for example "3" for
    // operation 3.
    cardLayout.show(pnlEditors, editor == null ? SPLASH : String.valueOf(program.getOperationCode()));
  }

  private void prepareEditor() {
    if (editor == null) return;
    if (legalDPs != null) editor.setLegalDPs(legalDPs);
    else editor.clearLegalDPs();
    editor.setReadonly(!editEnabled);
  }

  /**
   * showProgram and prepareEditor run before editor.setProgram, so the legal DPs and the read-only
   * state are in place before the editor receives the program.
   */
  public void setProgram(AbstractProgram program) {
    this.program = program;
    showProgram();
    prepareEditor();
    if (editor != null) {
      editor.setProgram(program);
      editor.setOperationOption(program.getOperationOption());
    }
  }

  /** The program of the preface, in the editor locked by the preface. */
  public void setProgram(UniPreface preface) {
    // The preface's program replaces the current one, and the editor then gets the preface itself
    // instead of the bare program.
    program = preface.getProgram();
    showProgram();
    prepareEditor();
    if (editor != null) {
      editor.setPreface(preface);
      editor.setOperationOption(program.getOperationOption());
    }
  }

  public AbstractProgram getProgram() {
    return program;
  }

  /** Another operation chosen: the program becomes the built-in default program of it. */
  private void cbOperation_actionPerformed() {
    // Ignores the action event that setSelectedIndex fires inside showProgram.
    if (settingProgram) return;
    int operationCode = cbOperation.getSelectedIndex();
    // Choosing the operation the program already has leaves the program unchanged.
    if (operationCode == program.getOperationCode()) return;
    // Operation 0 gives the null program, and any other operation gives a clone of its built-in
    // default so the editor does not work on the shared default object.
    AbstractProgram newProgram = operationCode == 0 ? AppSpecificForge.getNullProgram()
      : (AbstractProgram)AppSpecificForge.getBuiltInDefaultProgram(operationCode).clone();
    setProgram(newProgram);
    // Must follow setProgram, because showProgram inside it clears the modified mark.
    setModified(true);
    // Lets the programs list store the new program in the hot slot at once.
    if (programsPanel != null) programsPanel.hotProgramReplaced(newProgram);
  }

  public void setFixedOperationCodeEnabled(boolean fixed) {
    fixedOperationCode = fixed;
    cbOperation.setEnabled(editEnabled && !fixedOperationCode);
  }

  public void setEditEnabled(boolean enabled) {
    editEnabled = enabled;
    cbOperation.setEnabled(editEnabled && !fixedOperationCode);
    // Also updates an editor that is already showing, not only editors prepared later.
    if (editor != null) editor.setReadonly(!enabled);
  }

  public void setLegalDPs(int[] legalDPs) {
    this.legalDPs = legalDPs;
    if (editor != null) {
      // Passed on straight away when an editor is showing; otherwise prepareEditor applies the
      // stored value the next time a program is set.
      if (legalDPs != null) editor.setLegalDPs(legalDPs);
      else editor.clearLegalDPs();
    }
  }

  public void setParentWindow(Window window) {
    parentWindow = window;
  }

  /** @return the result of the check of the edited program, null when it passed */
  public String check() {
    return editor == null ? null : editor.check();
  }

  public void accept() {
    if (editor != null) editor.accept();
    // The modified mark is cleared even when there is no editor to accept.
    setModified(false);
  }

  public boolean isObjectInEditorChanged() {
    return editor != null && editor.isObjectInEditorChanged();
  }

  public void calculateProgramChars() {
    if (editor != null) editor.calculateProgramChars();
  }

  public void cleanup() {
    // Only editors that were actually created are cleaned up.
    for (int i = 0; i < editors.length; i++)
      if (editors[i] != null) editors[i].cleanup();
  }

  public void setErrorMessage(String message) {
    // A single space instead of an empty text keeps the label's height when there is no message,
    // for example when null is passed.
    lblError.setText(message == null ? " " : message);
  }

  public void setWarningMessage(String message) {
    lblWarning.setText(message == null ? " " : message);
  }

  public void setModified(boolean modified) {
    lblModified.setText(modified ? "modified" : " ");
  }

  public void keyTyped(KeyEvent e)    { if (editor != null) editor.keyTyped(e); }
  public void keyPressed(KeyEvent e)  { if (editor != null) editor.keyPressed(e); }
  public void keyReleased(KeyEvent e) { if (editor != null) editor.keyReleased(e); }
}
