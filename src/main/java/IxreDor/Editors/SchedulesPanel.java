/*
 * Puts the schedule list, the ScheduleEditorsPanel and the ScheduleCommandPanel together and wires
 * them through an anonymous ProgschedListPanel, whose callbacks read and write the current
 * AllSchedules and its hotIndex. previousSchedules is a clone taken on each load and is offered to
 * the list as the loaded state of each slot and author tag. Choosing a hot item shows it in the
 * editor and updates the command panel's title and content. List changes reach listeners as
 * SchedulesChangedEvent, and keys go to the command panel.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Control.ProgschedPanels;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The schedules of a PROGSCHED: their list, the editors of the hot schedule and the commands.
 */
public class SchedulesPanel extends JPanel implements KeyPressedAware {
  private ProgSched progsched;
  private AllSchedules schedules;
  private AllSchedules previousSchedules;
  private ProgschedListPanel listPanel;
  private ScheduleEditorsPanel editorPanel;
  private ScheduleCommandPanel commandPanel;
  private Vector<SchedulesChangedListener> listeners = new Vector<SchedulesChangedListener>();

  public SchedulesPanel(IxreDor_ControlPar cp, ProgschedPanels progschedPanels) {
    progsched = progschedPanels.getProgsched();
    schedules = progsched.getSchedules();
    // A clone, so edits made through schedules leave the loaded state untouched.
    previousSchedules = (AllSchedules)schedules.clone();
    // Built before the list panel, whose editor callbacks use it.
    editorPanel = new ScheduleEditorsPanel(cp, progsched, this);
    listPanel = new ProgschedListPanel() {
      // The list always has MAX_ITEMS rows, empty slots included; getItemInfo gives "" for an
      // empty slot.
      protected int itemCount() { return AllSchedules.MAX_ITEMS; }
      protected int getHotIndex() { return schedules.hotIndex; }
      // hotIndex lives on the AllSchedules object, so it changes along with the PROGSCHED.
      protected void setHotIndex(int index) { schedules.hotIndex = index; }
      protected Object getItem(int index) { return schedules.getSchedule(index); }
      protected void setItem(Object item, int index) { schedules.setSchedule((Schedule)item, index); }
      // Copies are clones, so a copied schedule never shares state with the one left in the list.
      protected Object copyItem(Object item) { return ((Schedule)item).clone(); }
      protected AuthorTag getAuthorTag(int index) { return schedules.getAuthorTag(index); }
      protected Object getPreviousItem(int index) { return previousSchedules.getSchedule(index); }
      protected AuthorTag getPreviousAuthorTag(int index) { return previousSchedules.getAuthorTag(index); }
      protected String getItemInfo(int index) {
        if (schedules.isEmpty(index)) return "";
        Schedule schedule = schedules.getSchedule(index);
        return schedule.getNumberOfEntries() + " entries, " + schedule.getDuration() + " ms";
      }
      protected void showInEditor(int index) {
        // The number is set before the schedule so that a later accept writes to the slot being
        // shown.
        editorPanel.setScheduleNumber(AllSchedules.indexToNumber(index));
        editorPanel.setSchedule(schedules.getSchedule(index));
      }
      protected boolean isEditorChanged() { return editorPanel.isObjectInEditorChanged(); }
      // progsched is read at call time, so the check uses the programs of the current PROGSCHED.
      protected String checkEditor() { return editorPanel.check(progsched.getPrograms()); }
      protected void acceptEditor() { editorPanel.accept(); }
      protected void listChanged() { fireSchedulesChanged(); }
      protected void beforeHotIndexChange() { commandPanel.beforePositionChanged(); }
      // For example, after hot index 4 is chosen, the command panel gets title index 4 and then
      // refreshes its content.
      protected void hotIndexChanged(int index) {
        commandPanel.setTitle(index);
        commandPanel.contentChanged();
      }
      protected void undoStateChanged(boolean canUndo, boolean canRedo) {
        commandPanel.setBtnUndoEnabled(canUndo);
        commandPanel.setBtnRedoEnabled(canRedo);
      }
    };
    commandPanel = new ScheduleCommandPanel(cp, progsched, this);
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, editorPanel);
    splitPane.setResizeWeight(0.3);
    setLayout(new BorderLayout());
    add(splitPane, BorderLayout.CENTER);
    add(commandPanel, BorderLayout.SOUTH);
    // Called last, once all three panels exist, because it configures each of them and reloads the
    // list.
    setProgsched(progsched);
  }

  /**
   * schedules and the loaded clone are replaced before the panels are reset and the list reloaded,
   * because the callbacks read both fields.
   */
  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
    schedules = progsched.getSchedules();
    previousSchedules = (AllSchedules)schedules.clone();
    listPanel.setReadonly(progsched.isReadonly());
    editorPanel.setProgsched(progsched);
    commandPanel.setProgsched(progsched);
    listPanel.reload();
  }

  /** The programs changed: the schedule editor and the list show their new state. */
  public void update() {
    // The editor is refreshed before the list rows.
    editorPanel.refreshProgramDefinitions();
    listPanel.refreshRows();
  }

  public ProgschedListPanel getListPanel() { return listPanel; }
  public ScheduleEditorsPanel getEditorPanel() { return editorPanel; }
  public ScheduleCommandPanel getCommandPanel() { return commandPanel; }

  public void addSchedulesChangedListener(SchedulesChangedListener listener) {
    listeners.add(listener);
  }

  public void removeSchedulesChangedListener(SchedulesChangedListener listener) {
    listeners.remove(listener);
  }

  /**
   * Vector's add and remove wait on the same lock while the event is delivered.
   */
  private void fireSchedulesChanged() {
    SchedulesChangedEvent e = new SchedulesChangedEvent(this);
    synchronized (listeners) {
      for (SchedulesChangedListener listener : listeners) listener.stateChanged(e);
    }
  }

  /**
   * Key events go to the command panel.
   */
  public void keyTyped(KeyEvent e)    { commandPanel.keyTyped(e); }
  public void keyPressed(KeyEvent e)  { commandPanel.keyPressed(e); }
  public void keyReleased(KeyEvent e) { commandPanel.keyReleased(e); }
}
