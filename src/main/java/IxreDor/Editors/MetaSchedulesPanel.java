/*
 * Shows the meta-schedules of a PROGSCHED through a ProgschedListPanel whose callbacks describe an
 * empty list, so the table has no rows and nothing can be edited or saved. The constructor builds
 * that list panel and ends with setProgsched, which applies the read-only flag and reloads the
 * table, while update only redraws the rows. Content changes that the list panel reports through
 * listChanged are passed on to the registered MetaSchedulesChangedListener objects. Key events are
 * taken and ignored.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Control.ProgschedPanels;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The meta-schedules of a PROGSCHED, as a list. The meta-schedule set gives no items to edit, so
 * the list holds none and nothing is edited.
 */
public class MetaSchedulesPanel extends JPanel implements KeyPressedAware {
  private ProgSched progsched;
  private ProgschedListPanel listPanel;
  private Vector<MetaSchedulesChangedListener> listeners = new Vector<MetaSchedulesChangedListener>();

  public MetaSchedulesPanel(IxreDor_ControlPar cp, ProgschedPanels progschedPanels) {
    // The field is read here so that the setProgsched call at the end of the constructor has a
    // PROGSCHED to apply.
    progsched = progschedPanels.getProgsched();
    listPanel = new ProgschedListPanel() {
      protected int itemCount() { return 0; }
      protected int getHotIndex() { return 0; }
      protected void setHotIndex(int index) {}
      // With itemCount at zero no index is valid, so item access throws instead of returning a
      // value.
      protected Object getItem(int index) { throw new IndexOutOfBoundsException("no meta-schedule " + index); }
      protected void setItem(Object item, int index) { throw new IndexOutOfBoundsException("no meta-schedule " + index); }
      protected Object copyItem(Object item) { return item; }
      protected AuthorTag getAuthorTag(int index) { return null; }
      protected Object getPreviousItem(int index) { return null; }
      protected AuthorTag getPreviousAuthorTag(int index) { return null; }
      protected String getItemInfo(int index) { return ""; }
      protected void showInEditor(int index) {}
      protected boolean isEditorChanged() { return false; }
      protected String checkEditor() { return null; }
      protected void acceptEditor() {}
      // The list panel calls this from checkForDiffWithPrevious, so each diff check becomes a
      // changed event for this panel's listeners.
      protected void listChanged() { fireMetaSchedulesChanged(); }
    };
    setLayout(new BorderLayout());
    add(listPanel, BorderLayout.CENTER);
    // Runs last, after the list panel is in place, because reload needs the panel and its
    // callbacks.
    setProgsched(progsched);
  }

  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
    // Must come before reload so the list already knows whether saving edits is allowed.
    listPanel.setReadonly(progsched.isReadonly());
    listPanel.reload();
  }

  /** The schedules changed: the list shows its state anew. */
  public void update() {
    listPanel.refreshRows();
  }

  public ProgschedListPanel getListPanel() { return listPanel; }

  public void addMetaSchedulesChangedListener(MetaSchedulesChangedListener listener) {
    listeners.add(listener);
  }

  public void removeMetaSchedulesChangedListener(MetaSchedulesChangedListener listener) {
    listeners.remove(listener);
  }

  private void fireMetaSchedulesChanged() {
    MetaSchedulesChangedEvent e = new MetaSchedulesChangedEvent(this);
    // Locks the Vector so that add and remove, which are synchronized Vector methods, wait until
    // every listener has been told.
    synchronized (listeners) {
      for (MetaSchedulesChangedListener listener : listeners) listener.stateChanged(e);
    }
  }

  public void keyTyped(KeyEvent e) {}
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}
}
