/*
 * Provides the command panel for a program list. It copies, pastes and clears selected rows, and
 * it delegates undo, redo and rename saving to the list panel. It uploads the hot program and
 * starts it over the comm control. It also sets up the F5/F9 hot keys. Connection and
 * unattended-mode events decide whether the Run and Upload buttons are enabled. Two pieces of
 * state drive the flow: `programs.hotIndex` picks the target row for paste, upload and run, and
 * `uploaded` carries the result of `upload` into `run`.
 */
package IxreDor.Editors;

import General.KeyPressedAware;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Control.CommControl;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;
import java.awt.event.KeyEvent;

public class ProgramCommandPanel extends CommandPanel implements KeyPressedAware {

  private IxreDor_ControlPar cp;
  private ClnIxreDor_ControlPar clnCP;
  private ProgSched progsched;
  private AllPrograms programs;
  private ProgramsPanel programsPanel;
  /**
   * Starts as a single null program, but `paste` ignores it until `copy` has set `clipboard`.
   */
  private AbstractProgram[] clipboardProgram = {AppSpecificForge.getNullProgram()};
  private AuthorTag[] clipboardAuthorTag = {new AuthorTag()};
  /**
   * Stays false until the first `copy`, so `paste` does nothing before that.
   */
  private boolean clipboard;
  /**
   * Reset at the start of each `upload` and set only after a real upload, so `run` can tell
   * whether its preceding upload succeeded.
   */
  private boolean uploaded;

/**
 * Конструктор.
 */
  public ProgramCommandPanel(IxreDor_ControlPar cp, ProgSched progsched, ProgramsPanel programsPanel) {
    super("program");
    this.cp = cp;
    clnCP = cp.getClnCP();
    this.programsPanel = programsPanel;
    // Must come before `setTitle(programs.hotIndex)`, because this call is what assigns
    // `programs`.
    setProgsched(progsched);

    // A null event makes the handler read the last known connection state, so the buttons start
    // correct before any event arrives.
    connectionStateChanged(null);
    cp.getCommControl().addConnectionListener(new ConnectionListener() {
      @Override
      public void stateChanged(ConnectionEvent e) {
        connectionStateChanged(e);
      }
    });

    cp.proc.addUnattendedModeListener(new UnattendedModeListener() {
      @Override
      public void stateChanged(UnattendedModeEvent e) {
        unattendedModeStateChanged(e);
      }
    });

    setTitlePrefix("Operations with program ");
    setTitle(programs.hotIndex);
    // Paste stays disabled until `copy` fills the clipboard.
    btnPaste.setEnabled(false);
    setInterface();

    clnCP.getClnGeneralOptions().addInterfaceChangedListener(new InterfaceChangedListener() {
      @Override
      public void interfaceChanged(InterfaceChangedEvent e) {
        setInterface();
      }
    });
  }

/**
 * Назначает прогнпады для редактирования - прогнабор с ними.
 */
  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
    this.programs = progsched.getPrograms();
    // A read-only program set turns off the editing commands.
    setEditEnabled(!progsched.isReadonly());
  }

  @Override
  public void displayInfo() {
    // If an info frame already exists, it is refreshed and restored from the iconified state
    // instead of being recreated.
    btnInfo.setEnabled(false);
    if (infoFrame != null) {
      contentChanged();
      infoFrame.setState(Frame.NORMAL);
      infoFrame.setVisible(true);
    }
    else
      infoFrame = new ProgramInfoFrame(programsPanel.getListPanel(), programsPanel.getCommandPanel(),
        progsched.isReadonly());
  }

  @Override
  public boolean runDesignValidation() {
    // Flushes pending edits and always reports false.
    programsPanel.getListPanel().saveEdited();
    return false;
  }

/**
 * Очищает выбранные ячейки.
 */
  @Override
  public void clear() {
    int[] selectedRows = programsPanel.getListPanel().getTable().getSelectedRows();
    if (selectedRows.length == 0)
      return;
    int ind;
    // Each selected row is cleared, loaded into the editor, diffed against its previous state and
    // redrawn, so the editor ends up showing the last selected row.
    for (int i = 0; i < selectedRows.length; i++) {
      ind = selectedRows[i];
      programs.clear(ind);
      programsPanel.getEditorPanel().setProgram(programs.getProgram(ind));
      programsPanel.getListPanel().checkForDiffWithPrevious(ind);
      programsPanel.getListPanel().updateTableRow(programs.getAuthorTag(ind), ind);
    }
    contentChanged();
  }

/**
 * Копирует выделенные ячейки в буфер.
 * Выделенные ячейки могут не быть непрерывными.
 */
  @Override
  public void copy() {
    int[] selectedRows = programsPanel.getListPanel().getTable().getSelectedRows();
    if (selectedRows.length == 0)
      return;
    // Saving first makes sure edits not yet written to the row are included in the copy.
    programsPanel.getListPanel().saveEdited(); //сбрасываем незаписанное редактирование

    // A new copy replaces the clipboard contents rather than adding to them.
    clipboardProgram = new AbstractProgram[selectedRows.length];
    clipboardAuthorTag = new AuthorTag[selectedRows.length];
    for (int i = 0; i < selectedRows.length; i++) {
      // Copies are stored, not references, so later edits of the source rows do not reach the
      // clipboard.
      clipboardProgram[i] = (AbstractProgram)(programs.getProgram(selectedRows[i]).clone());
      clipboardAuthorTag[i] = new AuthorTag();
      clipboardAuthorTag[i].fill(programs.getAuthorTag(selectedRows[i]));
    }
    btnPaste.setEnabled(true);
    clipboard = true;
  }

/**
 * Вставляет имеющийся в буфере фрагмент программсета.
 */
  @Override
  public void paste() {
    if (!clipboard)
      return;
    int ind = programs.hotIndex;
    // Pastes consecutively from the hot index no matter how the copied rows were spread; rows
    // beyond the end of the list are dropped.
    int rowCount = programsPanel.getListPanel().getTable().getRowCount();
    // For example, with hot index 8, 10 rows and 3 clipboard entries, rows 8 and 9 are written and
    // the third entry is dropped.
    for (int i = 0; i < clipboardProgram.length && ind < rowCount; i++) {
      // Cloning again on paste keeps repeated pastes of the same clipboard independent of each
      // other.
      programs.setProgram( (AbstractProgram)(clipboardProgram[i].clone()), ind);
      programs.getAuthorTag(ind).fill(clipboardAuthorTag[i]);
      programsPanel.getEditorPanel().setProgram(programs.getProgram(ind));
      programsPanel.getListPanel().checkForDiffWithPrevious(ind);
      programsPanel.getListPanel().updateTableRow(programs.getAuthorTag(ind), ind);
      ind++;
    }
    // The cursor returns to the hot row, where pasting started.
    programsPanel.getListPanel().setCurrentRow(programs.hotIndex);
    contentChanged();
  }

  @Override
  public void rename() {
    if (confirmRename(programs.getHotAuthorTag())) {
      programsPanel.getListPanel().saveEdited();
      contentChanged();
    }
  }

  @Override
  public void redo() {
    programsPanel.getListPanel().redo();
    contentChanged();
  }

  @Override
  public void undo() {
    programsPanel.getListPanel().undo();
    contentChanged();
  }

/**
 * Запускает ГОРЯЧУЮ программу, при loadAndRun предварительно загружая ее.
 */
  @Override
  public void run(boolean loadAndRun) {
    // With `loadAndRun`, the program is uploaded first, and nothing is started if that upload
    // failed.
    if (loadAndRun) {
      if (cp.mainFrame.isActive())
        setFocusAtCurrentListPosition();
      upload();
      if (!uploaded)
        return;
    }
    // These are the same guards `upload` applies: a connection is required, unattended mode must
    // be off, and ESC state 3 blocks the start.
    if (!cp.getCommControl().isConnected() ||
        cp.getUnattendedModeEnabled() ||
        cp.getESCState() == 3)
      return;
    CommControl commControl = cp.getCommControl();
    Payload payload = AppSpecificForge.getPayloadStartProg(programs.hotIndex);
    try {
      commControl.post(payload);
      // After the start command is posted, a countdown event is raised with the program number
      // derived from the hot index.
      cp.eventProgramCountdown(0, AllPrograms.indexToNumber(programs.hotIndex), 1L);
    }
    catch (InterruptedException e) {
      Util.showWarn("ProgramCommandPanel.run: interrupted!");
    }
  }

/**
 * Загружает ГОРЯЧУЮ программу, переводя ЕСО в состояние ожидания и затем обратно в диагностическое.
 */
  @Override
  public void upload() {
    // Cleared first so that every early return leaves `run` seeing a failed upload.
    uploaded = false;
    int state = cp.getESCState();
    if (!cp.getCommControl().isConnected() ||
        cp.getUnattendedModeEnabled() ||
        state == 3 ||
        !cp.util.sendStateStandby())
      return;
    uploadWithoutCheckingState();
    // Runs after a successful standby even when the upload itself returned early.
    cp.util.sendStateDiag(); //возвращаемся в диагностическое состояние
  }

  private void uploadWithoutCheckingState() {
    if (!cp.getCommControl().isConnected() ||
        cp.getUnattendedModeEnabled())
      return;
    // If the pending editor content cannot be saved, the upload is skipped and `uploaded` stays
    // false.
    if (!programsPanel.getListPanel().saveEdited(true))
      return;
    cp.util.uploadProgram(programs.hotIndex, programs.getHotProgram());
    uploaded = true;
  }

  @Override
  protected void setFocusAtCurrentListPosition() {
    programsPanel.getListPanel().requestFocus();
  }

  @Override
  public void keyTyped(KeyEvent e) {
  }

  @Override
  public void keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
      case KeyEvent.VK_F5:
        // F5 without modifiers uploads only in online mode with the development interface enabled,
        // but the key is consumed either way.
        if (e.getModifiers() == 0) {
          if (cp.isInstrumentOnlineMode() &&
              clnCP.getDevelopmentInterfaceEnabled()) {
            if (cp.mainFrame.isActive())
              setFocusAtCurrentListPosition();
            upload();
          }
          e.consume();
        }
        break;
      case KeyEvent.VK_F9:
        if (e.getModifiers() == 0) {
          if (cp.isInstrumentOnlineMode() &&
              cp.getCommControl().isConnected() &&
              !cp.getUnattendedModeEnabled())
            run(!clnCP.getDevelopmentInterfaceEnabled());
          e.consume();
        }
    }
    // Keys this panel did not consume are passed on to the base panel's handling.
    if (!e.isConsumed())
      super.keyPressed(e);
  }

  @Override
  public void keyReleased(KeyEvent e) {
    super.keyReleased(e);
  }

  /*package*/ void beforePositionChanged() {
    if (infoFrame != null)
      infoFrame.save();
  }

  /*package*/ void contentChanged() {
    if (infoFrame != null)
      infoFrame.contentChanged();
  }

  /*package*/ void setBtnUndoEnabled(boolean enable) {
    btnUndo.setEnabled(enable);
  }

  /*package*/ void setBtnRedoEnabled(boolean enable) {
    btnRedo.setEnabled(enable);
  }

  /*package*/ void setBtnInfoEnabled(boolean enable) {
    btnInfo.setEnabled(enable);
  }

  private void connectionStateChanged(ConnectionEvent e) {
    int state;
    if (e == null)
      state = clnCP.getLastConnectionState(); // initialization
    else
      state = e.getState();
    // Connection state 2 counts as connected.
    setControlEnablings(state == 2,
                        cp.getUnattendedModeEnabled());
  }

  private void unattendedModeStateChanged(UnattendedModeEvent e) {
    boolean state;
    if (e == null)
      state = cp.getUnattendedModeEnabled(); // initialization
    else
      state = e.getState();
    setControlEnablings(cp.getCommControl().isConnected(), state);
  }

  /**
   * Run and Upload share one rule: they are enabled only while connected and not in unattended
   * mode.
   */
  private void setControlEnablings(boolean connected, boolean unattended) {
    btnRun.setEnabled(connected && !unattended);
    btnUpload.setEnabled(connected && !unattended);
  }

  @Override
  protected void setInterface() {
    String projectName = Const.getProjectName();
    // Without the development interface only the Run button is relabelled, and its tooltip
    // describes upload-then-run.
    if (!clnCP.getDevelopmentInterfaceEnabled()) {
      btnRun.setText("Run selected program");
      btnRun.setToolTipText(
        new StringBuilder("<HTML>Upload selected program into <b>").
          append(projectName).append("</b> and then run it, hot key <b>F9</b></HTML>").toString());
    }
    else {
      btnUpload.setText("Upload program");
      btnUpload.setToolTipText(
        new StringBuilder("<HTML>Upload selected program into <b>").
          append(projectName).append("</b>, hot key <b>F5</b></HTML>").toString());
      btnRun.setText("Run program");
      btnRun.setToolTipText("<HTML>Run selected program, hot key <b>F9</b></HTML>");
    }
    super.setInterface();
  }

}
