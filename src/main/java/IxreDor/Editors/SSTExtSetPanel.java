/*
 * Holds the SST-extension set of one schedule for editing and writes it back to the schedule on
 * accept. setSchedule takes the schedule's current set as the edited set. isObjectInEditorChanged
 * compares the edited set with the schedule's set by reference. accept stores the edited set in
 * the schedule unless the PROGSCHED is read-only or no schedule or set is present. The panel shows
 * only a heading naming the schedule, and key events are ignored.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Const;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SSTExtSet;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The set of SST extensions bound to a schedule; a set taken for the schedule goes to it on
 * accept().
 */
public class SSTExtSetPanel extends JPanel implements KeyPressedAware {
  private ProgSched progsched;
  private Schedule schedule;
  private SSTExtSet editedSet;
  private int scheduleNumber;
  private JLabel lblSchedule = new JLabel();

  public SSTExtSetPanel(IxreDor_ControlPar cp, ProgSched progsched, SchedulesPanel schedulesPanel) {
    this.progsched = progsched;
    setLayout(new BorderLayout());
    add(lblSchedule, BorderLayout.NORTH);
  }

  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
  }

  public void setScheduleNumber(int scheduleNumber) {
    this.scheduleNumber = scheduleNumber;
    // For schedule 3 the heading reads the extension display name with an "s", followed by "bound
    // to schedule 3".
    lblSchedule.setText(Const.getSSTExtensionDisplayName() + "s bound to schedule " + scheduleNumber);
  }

  public void setSchedule(Schedule schedule) {
    this.schedule = schedule;
    // The edited set starts as the same object as the schedule's set, so nothing counts as changed
    // until a different set object is taken.
    editedSet = schedule.getSSTExtSet();
  }

  public boolean isObjectInEditorChanged() {
    // Compares by reference, so a set that is altered in place but is the same object does not
    // count as changed.
    return !progsched.isReadonly() && schedule != null && editedSet != null
           && editedSet != schedule.getSSTExtSet();
  }

  public void accept() {
    // Does nothing for a read-only PROGSCHED or before a schedule and a set are present.
    if (progsched.isReadonly() || schedule == null || editedSet == null) return;
    schedule.setSSTExtSet(editedSet);
  }

  public void keyTyped(KeyEvent e) {}
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}
}
