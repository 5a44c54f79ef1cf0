/*
 * Edits one schedule as text: a duration field and table rows of {program, offset} strings that
 * the user may change freely, while schedule keeps the Schedule last loaded or accepted.
 * setSchedule turns a Schedule into rows. getScheduleFromFields validates the rows with checkTyped
 * and builds a new Schedule, and check, isObjectInEditorChanged, accept and recalculateChars all
 * go through it. accept stores the result at scheduleIndex, so setScheduleNumber must be called
 * for the same slot before setSchedule. The Operation column and the warnings read the programs of
 * the current PROGSCHED.
 */
package IxreDor.Editors;

import General.IllegalDataFieldException;
import General.KeyPressedAware;

import IxreDor.Const;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Editor of the content of a schedule: its duration and its entries, each the number of the
 * program it starts and the offset of the start from the schedule start (ms, or ASAP).
 */
public class ScheduleEditorPanel extends JPanel implements KeyPressedAware {
  /**
   * On input it is matched ignoring case and surrounding spaces, so " asap " is accepted. On load
   * an ASAP offset is always written in this exact form.
   */
  public static final String ASAP_TEXT = "ASAP";

  private IxreDor_ControlPar cp;
  private ProgSched progsched;
  private SchedulesPanel schedulesPanel;
  /**
   * Starts as an empty schedule, so isObjectInEditorChanged and accept have an object to compare
   * with and to take SST extensions from before the first setSchedule.
   */
  private Schedule schedule = Schedule.getEmptySchedule();
  /**
   * A list index, converted from the schedule number by setScheduleNumber; accept writes to this
   * slot.
   */
  private int scheduleIndex = 0;
  /** Typed entries: {program number, offset}. */
  private Vector<String[]> rows = new Vector<String[]>();
  /**
   * False for a read-only PROGSCHED: cells are locked through isCellEditable, and
   * isObjectInEditorChanged and accept return at once.
   */
  private boolean editEnabled = true;

  private JTextField tfDuration = new JTextField(8);
  /**
   * Both labels start with a single space, and an empty warning is written back as a space, so the
   * labels keep a line's height when there is nothing to say.
   */
  private JLabel lblChars = new JLabel(" ");
  private JLabel lblWarning = new JLabel(" ");
  private JButton btnAdd = new JButton("Add entry");
  private JButton btnRemove = new JButton("Remove entry");
  private AbstractTableModel model = new AbstractTableModel() {
    private final String[] columns = {"No", "Program", "Offset, ms", "Operation"};
    public int getRowCount() { return rows.size(); }
    public int getColumnCount() { return columns.length; }
    public String getColumnName(int col) { return columns[col]; }
    // Only Program (1) and Offset (2) are editable; No is the 1-based row number and Operation is
    // derived.
    public boolean isCellEditable(int row, int col) { return editEnabled && (col == 1 || col == 2); }
    public Object getValueAt(int row, int col) {
      if (col == 0) return String.valueOf(row + 1);
      // Columns 1 and 2 map to indices 0 and 1 of the row array. Column 3 is looked up from the
      // program text each time, so it follows an edited program number when the row is redrawn.
      if (col < 3) return rows.get(row)[col - 1];
      return getOperationName(rows.get(row)[0]);
    }
    public void setValueAt(Object value, int row, int col) {
      // The value is stored as trimmed text without any check; errors appear only through
      // recalculateChars. The row update also redraws the Operation cell of that row.
      rows.get(row)[col - 1] = String.valueOf(value).trim();
      fireTableRowsUpdated(row, row);
      recalculateChars();
    }
  };
  private JTable table = new JTable(model);

  public ScheduleEditorPanel(IxreDor_ControlPar cp, ProgSched progsched, SchedulesPanel schedulesPanel) {
    this.cp = cp;
    this.schedulesPanel = schedulesPanel;
    btnAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A new entry starts program 1 at offset 0. The offset passes checkTyped whenever the
        // duration is a valid, non-negative number.
        rows.add(new String[] {"1", "0"});
        model.fireTableDataChanged();
        recalculateChars();
      }
    });
    btnRemove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Does nothing without a selection. An open cell editor is cancelled before the removal so
        // that its text is not later written into the row that takes the removed row's index, or
        // past the end of the list.
        int row = table.getSelectedRow();
        if (row < 0) return;
        if (table.isEditing()) table.getCellEditor().cancelCellEditing();
        rows.remove(row);
        model.fireTableDataChanged();
        recalculateChars();
      }
    });
    JPanel pnlUpper = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnlUpper.add(new JLabel("Duration, ms"));
    pnlUpper.add(tfDuration);
    pnlUpper.add(btnAdd);
    pnlUpper.add(btnRemove);
    lblWarning.setForeground(new Color(180, 110, 0));
    JPanel pnlLower = new JPanel(new BorderLayout());
    pnlLower.add(lblChars, BorderLayout.NORTH);
    pnlLower.add(lblWarning, BorderLayout.SOUTH);
    setLayout(new BorderLayout());
    add(pnlUpper, BorderLayout.NORTH);
    add(new JScrollPane(table), BorderLayout.CENTER);
    add(pnlLower, BorderLayout.SOUTH);
    setProgsched(progsched);
  }

  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
    // editEnabled controls the table through isCellEditable; the duration field and the buttons
    // are set directly.
    editEnabled = !progsched.isReadonly();
    tfDuration.setEditable(editEnabled);
    btnAdd.setEnabled(editEnabled);
    btnRemove.setEnabled(editEnabled);
  }

  public void setScheduleNumber(int scheduleNumber) {
    // Converted once with AllSchedules.numberToIndex and kept only for accept.
    scheduleIndex = AllSchedules.numberToIndex(scheduleNumber);
  }

  public void setSchedule(Schedule schedule) {
    // Any open cell edit is cancelled, not committed, so text typed for the previous schedule
    // never lands in the rows about to be rebuilt.
    if (table.isEditing()) table.getCellEditor().cancelCellEditing();
    this.schedule = schedule;
    tfDuration.setText(String.valueOf(schedule.getDuration()));
    rows.clear();
    for (int i = 0; i < schedule.getNumberOfEntries(); i++) {
      ScheduleEntry entry = schedule.getEntry(i);
      rows.add(new String[] {String.valueOf(entry.getProgNumber()),
                             entry.getOffset() == ScheduleEntry.ASAP ? ASAP_TEXT : String.valueOf(entry.getOffset())});
    }
    model.fireTableDataChanged();
    recalculateChars();
  }

  /**
   * Returns "" for text that is not a number or lies outside 1..AllPrograms.MAX_ITEMS, which
   * includes program 0 even though checkTyped accepts it. It returns "(empty)" for an empty
   * program slot, and otherwise the name indexed by the program's operation code. For example,
   * "abc" gives "" and "0" gives "".
   */
  private String getOperationName(String programNumberText) {
    try {
      int number = Integer.parseInt(programNumberText);
      if (number <= 0 || number > AllPrograms.MAX_ITEMS) return "";
      AllPrograms programs = progsched.getPrograms();
      int index = AllPrograms.numberToIndex(number);
      return programs.isEmpty(index) ? "(empty)"
        : Const.getOperationNames()[programs.getProgram(index).getOperationCode()];
    }
    catch (NumberFormatException e) {
      return "";
    }
  }

  /**
   * Check of what the user typed: the duration is a whole number of ms, not negative; each entry
   * starts a program 0 (idle) to maxProgramNumber, at an offset that is a whole number of ms
   * within the duration, or ASAP.
   * @return the first error found, null when all is right
   */
  public static String checkTyped(String durationText, Vector<String[]> entries, int maxProgramNumber) {
    // The duration is parsed first, and a bad duration is returned before any entry is looked at.
    // The entries are then checked in order, and only the first error, numbered from 1, is
    // returned.
    int duration;
    try {
      duration = Integer.parseInt(durationText.trim());
    }
    catch (NumberFormatException e) {
      return "Duration \"" + durationText + "\" is not a whole number of ms";
    }
    if (duration < 0) return "Duration is negative";
    for (int i = 0; i < entries.size(); i++) {
      String[] entry = entries.get(i);
      int program;
      try {
        program = Integer.parseInt(entry[0].trim());
      }
      catch (NumberFormatException e) {
        return "Entry " + (i + 1) + ": program \"" + entry[0] + "\" is not a number";
      }
      // Program 0 is allowed here; with maxProgramNumber 32, for example, 0..32 pass and 33 fails.
      if (program < 0 || program > maxProgramNumber)
        return "Entry " + (i + 1) + ": program " + program + " is out of 0.." + maxProgramNumber;
      // An ASAP offset skips the number and range checks entirely.
      if (entry[1].trim().equalsIgnoreCase(ASAP_TEXT)) continue;
      int offset;
      try {
        offset = Integer.parseInt(entry[1].trim());
      }
      catch (NumberFormatException e) {
        return "Entry " + (i + 1) + ": offset \"" + entry[1] + "\" is neither a number of ms nor " + ASAP_TEXT;
      }
      // Both bounds are inclusive: with a duration of 1000, offsets 0 and 1000 pass, and 1001
      // gives "offset 1001 ms is out of the schedule (0..1000 ms)".
      if (offset < 0 || offset > duration)
        return "Entry " + (i + 1) + ": offset " + offset + " ms is out of the schedule (0.." + duration + " ms)";
    }
    return null;
  }

  /**
   * checkTyped runs first, with the same trimming, so the parseInt calls below only see text it
   * has already parsed. Callers also catch IllegalArgumentException besides the
   * IllegalDataFieldException thrown here.
   */
  private Schedule getScheduleFromFields() throws IllegalDataFieldException {
    String errMsg = checkTyped(tfDuration.getText(), rows, AllPrograms.MAX_ITEMS);
    if (errMsg != null) throw new IllegalDataFieldException(errMsg);
    ScheduleEntry[] entries = new ScheduleEntry[rows.size()];
    for (int i = 0; i < entries.length; i++) {
      String offset = rows.get(i)[1].trim();
      entries[i] = new ScheduleEntry(Integer.parseInt(rows.get(i)[0].trim()),
        offset.equalsIgnoreCase(ASAP_TEXT) ? ScheduleEntry.ASAP : Integer.parseInt(offset));
    }
    // The duration is parsed again from the field; rows do not hold it.
    return AppSpecificForge.getSchedule(Integer.parseInt(tfDuration.getText().trim()), entries);
  }

  /**
   * Commits the text of an open cell through setValueAt, so the rows hold what the user sees
   * before they are read.
   */
  private void stopEditing() {
    if (table.isEditing()) table.getCellEditor().stopCellEditing();
  }

  /** @return the error of the edited schedule, null when it can be saved */
  public String check(AllPrograms programs) {
    // Returns the message of the first failure, or null when a Schedule can be built.
    stopEditing();
    try {
      getScheduleFromFields();
      return null;
    }
    catch (IllegalDataFieldException | IllegalArgumentException e) {
      return e.getMessage();
    }
  }

  /**
   * A read-only editor never reports a change. Text that fails the check counts as a change, and
   * valid text is compared with equals against the schedule last loaded or accepted.
   */
  public boolean isObjectInEditorChanged() {
    if (!editEnabled) return false;
    stopEditing();
    try {
      return !getScheduleFromFields().equals(schedule);
    }
    catch (IllegalDataFieldException | IllegalArgumentException e) {
      return true;
    }
  }

  /** Puts the edited schedule into the list, with the SST extensions bound to the previous one. */
  public void accept() {
    // Must follow a null result from check. A failing check here becomes an IllegalStateException,
    // and an IllegalArgumentException from building the schedule is not caught. The SST extensions
    // are copied from the replaced schedule because the fields do not hold them. schedule then
    // becomes the stored object, so later comparisons use what was just saved.
    if (!editEnabled) return;
    stopEditing();
    try {
      Schedule edited = getScheduleFromFields();
      edited.setSSTExtSet(schedule.getSSTExtSet());
      progsched.getSchedules().setSchedule(edited, scheduleIndex);
      schedule = edited;
    }
    catch (IllegalDataFieldException e) {
      throw new IllegalStateException("accept() of a schedule that fails its check: " + e.getMessage());
    }
  }

  /** Shows the number of entries and the duration, and warns of entries starting empty programs. */
  public void recalculateChars() {
    // The duration is shown as typed, even when it is not a number.
    lblChars.setText(rows.size() + " entries, duration " + tfDuration.getText() + " ms");
    String warning = null;
    try {
      // A valid schedule shows the warning from checkWarning against the current programs; an
      // invalid one shows its check error in the same label.
      warning = getScheduleFromFields().checkWarning(progsched.getPrograms());
    }
    catch (IllegalDataFieldException | IllegalArgumentException e) {
      warning = e.getMessage();
    }
    lblWarning.setText(warning == null ? " " : warning);
  }

  /** The programs changed: the operations shown for the entries and the warnings follow. */
  public void refreshProgramDefinitions() {
    // Redraws every row so the Operation column follows renamed or emptied programs. With no rows,
    // the range is clamped to 0..0 instead of 0..-1.
    model.fireTableRowsUpdated(0, Math.max(0, rows.size() - 1));
    recalculateChars();
  }

  /**
   * These key handlers do nothing.
   */
  public void keyTyped(KeyEvent e) {}
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}
}
