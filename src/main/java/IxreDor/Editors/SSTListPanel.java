package IxreDor.Editors;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Table of one of the SST lists of a PROGSCHED (the SST queue, the scheduling rules, the
 * campaigns). The list is changed when it differs from the list as it was loaded.
 */
public class SSTListPanel extends JPanel {

  /** Access to the list shown. */
  public interface ListAccess {
    int size();
    /** @return the cells of the row of the item */
    String[] getRow(int index);
    /** @return a copy of the list, equal to another copy of the same content */
    Object snapshot();
  }

  private ListAccess access;
  /**
   * Snapshot taken when the list was loaded. isChanged compares the current snapshot with it, so
   * equal content means unchanged.
   */
  private Object loaded;
  private String[] columns;
  private AbstractTableModel model = new AbstractTableModel() {
    public int getRowCount() { return access.size(); }
    // Column 0 holds the row number, so the caller's columns are shifted one to the right.
    public int getColumnCount() { return columns.length + 1; }
    public String getColumnName(int col) { return col == 0 ? "No" : columns[col - 1]; }
    public Object getValueAt(int row, int col) {
      // Row numbers are shown from 1, not from the 0-based index.
      return col == 0 ? String.valueOf(row + 1) : access.getRow(row)[col - 1];
    }
  };
  private JTable table;

  public SSTListPanel(String title, String[] columns, ListAccess access) {
    this.columns = columns;
    this.access = access;
    loaded = access.snapshot();
    table = new JTable(model);
    table.getColumnModel().getColumn(0).setMaxWidth(40);
    setBorder(BorderFactory.createTitledBorder(title));
    setLayout(new BorderLayout());
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  /** A new list was loaded: it is the one compared with from now on. */
  public void setAccess(ListAccess access) {
    this.access = access;
    loaded = access.snapshot();
    refresh();
  }

  public void refresh() {
    model.fireTableDataChanged();
  }

  public boolean isChanged() {
    Object now = access.snapshot();
    // If the current snapshot is null, the list counts as changed only when the loaded one was not
    // null.
    return now == null ? loaded != null : !now.equals(loaded);
  }
}
