/*
 * Puts the programs of a PROGSCHED in a split pane, with the list on the left and the editor of
 * the hot program on the right, and the command panel below. An anonymous ProgschedListPanel maps
 * rows onto the AllPrograms slots. Its diff marks are measured against a clone of the programs
 * taken on each setProgsched. Row changes load the program into the editor and update the command
 * panel's title, undo and redo buttons. When the user changes a program's operation, the editor
 * calls hotProgramReplaced. Each diff check ends in a ProgramsChangedEvent for the registered
 * listeners.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Const;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The programs of a PROGSCHED: their list, the editor of the hot program and the commands.
 */
public class ProgramsPanel extends JPanel implements KeyPressedAware {
  private IxreDor_ControlPar cp;
  private ProgSched progsched;
  private AllPrograms programs;
  private AllPrograms previousPrograms;
  private ProgschedListPanel listPanel;
  private ProgramEditorPanel editorPanel;
  private ProgramCommandPanel commandPanel;
  private Vector<ProgramsChangedListener> listeners = new Vector<ProgramsChangedListener>();

  public ProgramsPanel(IxreDor_ControlPar cp, ProgschedPanels progschedPanels) {
    this.cp = cp;
    progsched = progschedPanels.getProgsched();
    programs = progsched.getPrograms();
    // A snapshot of the programs as loaded; rows whose program or author tag no longer equals it
    // are marked as changed.
    previousPrograms = (AllPrograms)programs.clone();
    // Passes this panel so that a change of operation in the editor comes back through
    // hotProgramReplaced.
    editorPanel = new ProgramEditorPanel(cp, AppSpecificForge.getSplashPanel(), this);
    listPanel = new ProgschedListPanel() {
      // Every slot up to MAX_ITEMS is a row, empty slots included.
      protected int itemCount() { return AllPrograms.MAX_ITEMS; }
      protected int getHotIndex() { return programs.hotIndex; }
      protected void setHotIndex(int index) { programs.hotIndex = index; }
      protected Object getItem(int index) { return programs.getProgram(index); }
      protected void setItem(Object item, int index) { programs.setProgram((AbstractProgram)item, index); }
      protected Object copyItem(Object item) { return ((AbstractProgram)item).clone(); }
      protected AuthorTag getAuthorTag(int index) { return programs.getAuthorTag(index); }
      protected Object getPreviousItem(int index) { return previousPrograms.getProgram(index); }
      protected AuthorTag getPreviousAuthorTag(int index) { return previousPrograms.getAuthorTag(index); }
      protected String getItemInfo(int index) {
        // Empty slots show nothing; otherwise the operation code indexes the operation names, for
        // example code 2 shows the third name.
        return programs.isEmpty(index) ? "" : Const.getOperationNames()[programs.getProgram(index).getOperationCode()];
      }
      protected void showInEditor(int index) { editorPanel.setProgram(programs.getProgram(index)); }
      protected boolean isEditorChanged() { return editorPanel.isObjectInEditorChanged(); }
      protected String checkEditor() { return editorPanel.check(); }
      protected void acceptEditor() { editorPanel.accept(); }
      protected void listChanged() { fireProgramsChanged(); }
      // The callbacks that use commandPanel run only once rows are chosen, so commandPanel must be
      // created before setProgsched reloads the list.
      protected void beforeHotIndexChange() { commandPanel.beforePositionChanged(); }
      protected void hotIndexChanged(int index) {
        commandPanel.setTitle(index);
        commandPanel.contentChanged();
      }
      protected void undoStateChanged(boolean canUndo, boolean canRedo) {
        commandPanel.setBtnUndoEnabled(canUndo);
        commandPanel.setBtnRedoEnabled(canRedo);
      }
    };
    commandPanel = new ProgramCommandPanel(cp, progsched, this);
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, editorPanel);
    splitPane.setResizeWeight(0.3);
    setLayout(new BorderLayout());
    add(splitPane, BorderLayout.CENTER);
    add(commandPanel, BorderLayout.SOUTH);
    // Repeats the setup of programs and of the snapshot, and also applies the read-only state and
    // reloads the list, which shows the hot program.
    setProgsched(progsched);
  }

  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
    programs = progsched.getPrograms();
    // The diff baseline is taken again for each PROGSCHED, so a new one starts with no rows
    // marked.
    previousPrograms = (AllPrograms)programs.clone();
    listPanel.setReadonly(progsched.isReadonly());
    editorPanel.setEditEnabled(!progsched.isReadonly());
    commandPanel.setProgsched(progsched);
    // Last, so the read-only flags and the command panel are set before the hot row is shown.
    listPanel.reload();
  }

  /** The operation of the hot program was changed in the editor: the list takes the new program. */
  void hotProgramReplaced(AbstractProgram program) {
    // Stores the program in the hot slot directly, without an undo entry; the diff check then
    // marks the row and fires the changed event, and the redraw shows the new info.
    programs.setProgram(program, programs.hotIndex);
    listPanel.checkForDiffWithPrevious(programs.hotIndex);
    listPanel.updateTableRow(programs.getHotAuthorTag(), programs.hotIndex);
  }

  public ProgschedListPanel getListPanel() { return listPanel; }
  public ProgramEditorPanel getEditorPanel() { return editorPanel; }
  public ProgramCommandPanel getCommandPanel() { return commandPanel; }

  public void addProgramsChangedListener(ProgramsChangedListener listener) {
    listeners.add(listener);
  }

  public void removeProgramsChangedListener(ProgramsChangedListener listener) {
    listeners.remove(listener);
  }

  private void fireProgramsChanged() {
    ProgramsChangedEvent e = new ProgramsChangedEvent(this);
    synchronized (listeners) {
      for (ProgramsChangedListener listener : listeners) listener.stateChanged(e);
    }
  }

  /**
   * The editor gets each key first, and the command panel gets it only if the editor did not
   * consume it.
   */
  public void keyTyped(KeyEvent e)    { editorPanel.keyTyped(e); if (!e.isConsumed()) commandPanel.keyTyped(e); }
  public void keyPressed(KeyEvent e)  { editorPanel.keyPressed(e); if (!e.isConsumed()) commandPanel.keyPressed(e); }
  public void keyReleased(KeyEvent e) { editorPanel.keyReleased(e); if (!e.isConsumed()) commandPanel.keyReleased(e); }
}
