package IxreDor.Editors;

import General.TimeScale;

import IxreDor.Data.AuthorTag;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table of the items of a PROGSCHED list (programs, schedules, ...), one row an item, with its
 * author tag. The hot (selected) item is edited in the editor of the list; its edits are saved
 * into the list when another row is chosen or on saveEdited. Rows that differ from the list as it
 * was loaded are marked; saved edits can be undone and redone.
 */
public abstract class ProgschedListPanel extends JPanel {
  private static final String[] COLUMNS = {"", "No", "Title", "Author", "Date", "Info"};

  /** Author tag given by the latest rename. */
  public AuthorTag newAuthorTag = new AuthorTag();

  /**
   * One mark per row, true when the row differs from the list as loaded.
   */
  private boolean[] diff;
  private boolean readonly = false;
  /**
   * True while this class moves the selection, so rowChosen ignores the events this raises.
   */
  private boolean selecting = false;
  /**
   * Row last shown in the editor, -1 before the first; choosing it again does nothing.
   */
  private int lastRow = -1;
  /** Undo and redo entries: {Integer index, Object item, AuthorTag tag}. */
  private Vector<Object[]> undoStack = new Vector<Object[]>(), redoStack = new Vector<Object[]>();

  private AbstractTableModel model = new AbstractTableModel() {
    public int getRowCount() { return itemCount(); }
    public int getColumnCount() { return COLUMNS.length; }
    public String getColumnName(int col) { return COLUMNS[col]; }
    public Object getValueAt(int row, int col) {
      AuthorTag tag = getAuthorTag(row);
      switch (col) {
        // Rows beyond diff show no mark, e.g. when itemCount grew since the last reload.
        case 0: return diff != null && row < diff.length && diff[row] ? "*" : "";
        // Numbers start at 1: row 0 shows as No 1.
        case 1: return String.valueOf(row + 1);
        case 2: return tag == null ? "" : tag.getTitle();
        case 3: return tag == null ? "" : tag.getAuthor();
        case 4: return tag == null || tag.getDate() == null ? "" : tag.getDate().toFormatUT("yyyy.MM.dd HH:mm");
        default: return getItemInfo(row);
      }
    }
  };
  private JTable table = new JTable(model);

  public ProgschedListPanel() {
    // Several rows may be selected, but only the lead row becomes hot.
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    table.getColumnModel().getColumn(0).setMaxWidth(16);
    table.getColumnModel().getColumn(1).setMaxWidth(40);
    table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
      public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
                                                     boolean focus, int row, int col) {
        Component c = super.getTableCellRendererComponent(t, value, selected, focus, row, col);
        // Changed rows are shown bold as well as marked with "*".
        c.setFont(c.getFont().deriveFont(diff != null && row < diff.length && diff[row] ? Font.BOLD : Font.PLAIN));
        return c;
      }
    });
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Only the final event of a selection change makes a row hot.
        if (!e.getValueIsAdjusting()) rowChosen();
      }
    });
    setLayout(new BorderLayout());
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  // ------------------------------------------------------------ the list

  protected abstract int itemCount();
  protected abstract int getHotIndex();
  protected abstract void setHotIndex(int index);
  protected abstract Object getItem(int index);
  protected abstract void setItem(Object item, int index);
  protected abstract Object copyItem(Object item);
  protected abstract AuthorTag getAuthorTag(int index);
  /** Item and author tag as the list was loaded (null tag for a list without tags). */
  protected abstract Object getPreviousItem(int index);
  protected abstract AuthorTag getPreviousAuthorTag(int index);
  protected abstract String getItemInfo(int index);

  // ------------------------------------------------------------ the editor

  protected abstract void showInEditor(int index);
  protected abstract boolean isEditorChanged();
  /** @return the check of the edits, null when they can be saved */
  protected abstract String checkEditor();
  /** Saves the edits of the editor into the hot item. */
  protected abstract void acceptEditor();

  /** The content of the list changed (for the changed events of the owner). */
  protected abstract void listChanged();
  protected void beforeHotIndexChange() {}
  protected void hotIndexChanged(int index) {}
  protected void undoStateChanged(boolean canUndo, boolean canRedo) {}

  // ------------------------------------------------------------

  public JTable getTable() {
    return table;
  }

  public void setReadonly(boolean readonly) {
    this.readonly = readonly;
  }

  /** A new list was loaded: nothing differs, nothing to undo, the hot item is shown. */
  public void reload() {
    diff = new boolean[itemCount()];
    undoStack.clear();
    redoStack.clear();
    undoStateChanged(false, false);
    model.fireTableDataChanged();
    setCurrentRow(getHotIndex());
  }

  public void saveEdited() {
    saveEdited(false);
  }

  /**
   * Saves the edits of the hot item into the list.
   * @param showError whether a failed check is shown to the user
   * @return false if the edits did not pass their check (and were not saved)
   */
  public boolean saveEdited(boolean showError) {
    // Read-only or unchanged edits count as saved, so choosing another row goes on.
    if (readonly || !isEditorChanged()) return true;
    String errMsg = checkEditor();
    if (errMsg != null) {
      if (showError)
        JOptionPane.showMessageDialog(this, errMsg, "Can not save item " + (getHotIndex() + 1),
                                      JOptionPane.ERROR_MESSAGE);
      return false;
    }
    int index = getHotIndex();
    // The item as it was before the edit goes on undo; a new edit drops all redo entries.
    pushUndo(undoStack, index);
    redoStack.clear();
    acceptEditor();
    AuthorTag tag = getAuthorTag(index);
    // Every saved edit stamps the tag with the current time, so the tag differs from the loaded
    // one even when the item is equal again.
    if (tag != null) tag.setDate(new TimeScale());
    undoStateChanged(true, false);
    checkForDiffWithPrevious(index);
    updateTableRow(tag, index);
    return true;
  }

  private void pushUndo(Vector<Object[]> stack, int index) {
    // The tag is copied by fill, since restore refills the list's own tag object in place.
    AuthorTag tag = getAuthorTag(index), copy = null;
    if (tag != null) {
      copy = new AuthorTag();
      copy.fill(tag);
    }
    // copyItem keeps the stack entry apart from later edits of the item.
    stack.add(new Object[] {Integer.valueOf(index), copyItem(getItem(index)), copy});
  }

  private void restore(Vector<Object[]> from, Vector<Object[]> to) {
    if (from.isEmpty()) return;
    // Latest entry first.
    Object[] entry = from.remove(from.size() - 1);
    int index = ((Integer)entry[0]).intValue();
    // The current state goes onto the other stack first, so undo and redo swap the same index back
    // and forth: undo of item 3 pushes the current item 3 onto redo, and redo pushes it back onto
    // undo.
    pushUndo(to, index);
    setItem(entry[1], index);
    // A null entry tag means a list without tags.
    if (entry[2] != null) getAuthorTag(index).fill((AuthorTag)entry[2]);
    checkForDiffWithPrevious(index);
    updateTableRow(getAuthorTag(index), index);
    // Unsaved edits in the editor are not saved first; the editor shows the restored item.
    setCurrentRow(index);
    undoStateChanged(!undoStack.isEmpty(), !redoStack.isEmpty());
  }

  public void undo() {
    restore(undoStack, redoStack);
  }

  public void redo() {
    restore(redoStack, undoStack);
  }

  /** Marks the row if its item or tag differs from the list as loaded. */
  public void checkForDiffWithPrevious(int index) {
    // Made anew, all marks lost, when the item count changed.
    if (diff == null || diff.length != itemCount()) diff = new boolean[itemCount()];
    Object prev = getPreviousItem(index);
    AuthorTag tag = getAuthorTag(index), prevTag = getPreviousAuthorTag(index);
    // A missing previous item counts as changed; without a tag only the items are compared, but a
    // tag with no previous tag counts as changed.
    boolean same = prev != null && prev.equals(getItem(index))
                   && (tag == null || (prevTag != null && tag.equals(prevTag)));
    diff[index] = !same;
    // The owner is told on every call, even when the mark stays the same.
    listChanged();
  }

  /** Redraws all rows (e.g. after the items they refer to changed), keeping the selection. */
  public void refreshRows() {
    // With no rows, the call with range 0 to -1 is skipped.
    if (itemCount() > 0) model.fireTableRowsUpdated(0, itemCount() - 1);
  }

  public void updateTableRow(AuthorTag authorTag, int index) {
    // authorTag is not used; the row reads its tag from the list again.
    model.fireTableRowsUpdated(index, index);
  }

  /** Makes the row the hot one and shows its item, without saving the edits. */
  public void setCurrentRow(int index) {
    // An index outside the rows, e.g. hot index 0 of an empty list, shows nothing.
    if (index < 0 || index >= itemCount()) return;
    selecting = true;
    table.getSelectionModel().setSelectionInterval(index, index);
    table.scrollRectToVisible(table.getCellRect(index, 0, true));
    selecting = false;
    lastRow = index;
    // Runs while the old hot index is still set.
    beforeHotIndexChange();
    setHotIndex(index);
    showInEditor(index);
    hotIndexChanged(index);
  }

  /** A row chosen by the user: the edits of the previous one are saved first. */
  private void rowChosen() {
    if (selecting) return;
    int row = table.getSelectionModel().getLeadSelectionIndex();
    // The row already hot does nothing and saves nothing.
    if (row < 0 || row == lastRow) return;
    // If the edits fail their check, the selection goes back to the previous row and the editor
    // keeps them.
    if (!saveEdited(true)) {
      selecting = true;
      table.getSelectionModel().setSelectionInterval(lastRow, lastRow);
      selecting = false;
      return;
    }
    lastRow = row;
    beforeHotIndexChange();
    setHotIndex(row);
    showInEditor(row);
    hotIndexChanged(row);
  }

  public boolean isChanged() {
    // Only the marks count; unsaved edits in the editor do not.
    if (diff == null) return false;
    for (int i = 0; i < diff.length; i++)
      if (diff[i]) return true;
    return false;
  }

  public void requestFocus() {
    table.requestFocus();
  }
}
