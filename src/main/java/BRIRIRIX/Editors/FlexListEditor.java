/*
 * A modal dialog that edits a list of integers as a one-column table, one value per row, with the
 * title showing the row count. setIntegerValues loads the table as strings, and getIntegerArray
 * converts the rows back, dropping any row whose conversion gives NO_VALUE. Key handling edits the
 * rows: Delete removes the selected row, Down on the last row appends a blank row, and Insert adds
 * a blank row above the selection. showInfo refreshes the title after loading and after each of
 * those keys.
 */
package BRIRIRIX.Editors;

import General.FC;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class FlexListEditor extends JDialog {

    /**
     * Marker for a row that gave no usable number; getIntegerArray drops such rows, so an entry
     * equal to Integer.MIN_VALUE is dropped too.
     */
    private static final int NO_VALUE = Integer.MIN_VALUE;
    private static final String TITLE = "Flexible List of freqs, in kHz. Total count = ";
    private static final String STUMP = "";

    private DefaultTableModel tableModel;
    private JTable table = null;
    private JScrollPane spTable = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    public static final int ERR_NO_VALUE_WAS_SET = 1;
    public static final int ERR_ILLEGAL_SYMBOLS = 2;


    public FlexListEditor() {
        this(null);
    }

    public FlexListEditor(Frame owner) {
        this(owner, null);
    }

    public FlexListEditor(Frame owner,
                          int[] intValues) {

        // The title count is taken from the array here, but setIntegerValues sets it again from
        // the table once the table exists.
        super(owner, TITLE + (intValues == null ? 0 : intValues.length), true);
        jbInit();
        setIntegerValues(intValues);
        pack();
        Draw.centerPosition(this, owner);
        // The table takes focus so the Delete, Down and Insert keys reach table_keyPressed without
        // a click.
        table.requestFocus();
    }

    @Override
    public void setVisible(boolean visible) {

        // Selects the first row when nothing is selected, so Delete and Insert have a row to act
        // on as soon as the dialog opens.
        if (visible &&
                tableModel.getRowCount() > 0 &&
                table.getSelectedRow() < 0) {
            table.setRowSelectionInterval(0, 0);
        }
        super.setVisible(visible);
    }

    private void jbInit() {

        table = new JTable();
        tableModel = (DefaultTableModel) table.getModel();
        tableModel.setColumnCount(1);
        table.setRowHeight(25);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                table_keyPressed(e);
            }
        });
        spTable.getViewport().setView(table);
        getContentPane().add(spTable, BorderLayout.CENTER);
    }

    public void setIntegerValues(int[] values) {

        // With null input, the default 1x1 array leaves one empty row rather than an empty table.
        Object[][] data = new Object[1][1];
        Object[] columns = {"List Entries, one per row"};
        if (values != null) {
            data = new Object[values.length][1];
            for (int i = 0; i < values.length; i++) {
                data[i][0] = values[i] + "";
            }
        }
        tableModel.setDataVector(data, columns);
        showInfo();
    }

    private void showInfo() {
        setTitle(TITLE + table.getRowCount());
    }

    public void clear() {
        tableModel.setDataVector(new Object[0][], new String[]{"List Entries, one per row"});
        tableModel.addRow(new Object[]{STUMP});
    }

    public int getNumberOfItems() {
        return getIntegerArray().length;
    }

    private int getIntegerValue(int index) {

        // The cell is cast to String; cells loaded by setIntegerValues or added as STUMP are
        // strings.
        return FC.StringToInteger((String) table.getValueAt(index, 0), -1, NO_VALUE);
    }

    /**
     * Counts the usable rows in one pass, then fills an exact-size array in a second pass.
     * Example: rows "3", "x", "7", where "x" converts to NO_VALUE, give {3, 7}. A table with no
     * rows returns null.
     */
    public int[] getIntegerArray() {

        int[] flexListValues = (int[]) null;
        int totalInTable = table.getRowCount();
        if (totalInTable > 0) {
            int countNotEmpty = 0;
            for (int i = 0; i < totalInTable; i++) {
                if (getIntegerValue(i) != NO_VALUE) {
                    countNotEmpty++;
                }
            }
            flexListValues = new int[countNotEmpty];
            int index = 0;
            for (int i = 0; i < totalInTable; i++) {
                int value = getIntegerValue(i);
                if (value != NO_VALUE) {
                    flexListValues[index++] = value;
                }
            }
            return flexListValues;
        } else {
            return flexListValues;
        }
    }

    public void table_keyPressed(KeyEvent e) {

        boolean redrawTitle = true;
        switch (e.getKeyCode()) {
            case KeyEvent.VK_DELETE:
                int selectedRow = table.getSelectedRow();
                // With no selection, the key is only consumed.
                if (selectedRow < 0) {
                    e.consume();
                    break;
                }
                tableModel.removeRow(selectedRow);
                // Adds a blank row when the last row is deleted, so this path never leaves the
                // table without rows.
                if (table.getRowCount() == 0) {
                    tableModel.addRow(new Object[]{STUMP});
                }
                // When the deleted row was the last one, the selection moves up by one. Example:
                // with 3 rows, deleting row 2 leaves 2 rows, so row 1 is selected.
                if (selectedRow > table.getRowCount() - 1) {
                    selectedRow--;
                }
                table.setRowSelectionInterval(selectedRow, selectedRow);
                e.consume();
                break;
            case KeyEvent.VK_DOWN:
                // Only on the last row does Down add a row. The event is not consumed, so the
                // table's own Down handling also sees it.
                if (table.getSelectedRow() >= table.getRowCount() - 1) {
                    tableModel.addRow(new Object[]{STUMP});
                    int addRowIndex = table.getRowCount() - 1;
                    table.setRowSelectionInterval(addRowIndex, addRowIndex);
                }
                break;
            case KeyEvent.VK_INSERT:
                // A new blank row goes above the selected row (at the top when none is selected),
                // which keeps its index and gets selected.
                if (table.getSelectedRow() < table.getRowCount()) {
                    int addRowIndex = Math.max(table.getSelectedRow(), 0);
                    tableModel.insertRow(addRowIndex, new Object[]{STUMP});
                    table.setRowSelectionInterval(addRowIndex, addRowIndex);
                }
                e.consume();
                break;
            default:
                // Other keys do not change the row count, so the title is left alone.
                redrawTitle = false;
        }
        if (redrawTitle) {
            showInfo();
        }
    }
}
