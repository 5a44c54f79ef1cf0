/*
 * Base for operation editors built from three parallel arrays: line names, field descriptors and
 * unit kinds. Each line becomes a combo box (kind -1) or a right-aligned text field, and rows for
 * duration, on-disk volume and an info text follow. Editing a line writes its internal value into
 * the edited program through maintainEditedProgram and recalculates the program characteristics.
 * setEditorFields loads a program into the lines with initFields set, so those writes are
 * suppressed. setProgramFromEditorFields copies the edited program and then overwrites the fields
 * shown here.
 */
package BRIRIRIX.Editors;

import General.FC;
import General.Quantities.U_s;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.FieldDesc;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.OpSpec_AbstractProgram;
import IxreDor.Editors.ProgramEditor;
import IxreDor.Editors.ProgramEditorListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Program editor that shows one line per operation field: a text field for numeric values or a
 * combo box for coded ones. Fields it does not show keep the values of the edited program.
 */
public abstract class PEP_Fields extends ProgramEditor {
  /** Units of a text line: coarse frequency, distance or the descriptor's own units. */
  protected static final int UNITS_FREQ = 0, UNITS_DIST = 1, UNITS_OWN = 2;

  /**
   * Indexed by line, like unitKinds, fields and lblUnits. All four arrays have the length of
   * descs.
   */
  private final FieldDesc[] descs;
  private final int[] unitKinds;
  private final JComponent[] fields;
  private final JLabel[] lblUnits;
  private JLabel lblDuration = new JLabel("Duration:"), lblDurationVal = new JLabel();
  private JLabel lblVolume = new JLabel(), lblVolumeVal = new JLabel();
  private JLabel lblInfoVal = new JLabel();

  /**
   * @param parentWindow the window holding the editor
   * @param unitKinds per line UNITS_FREQ, UNITS_DIST or UNITS_OWN for a text field, or -1 for a
   * combo box of the descriptor's names
   */
  protected PEP_Fields(Window parentWindow, ProgramEditorListener listener, String title,
      String[] names, FieldDesc[] descs, int[] unitKinds) {
    super(listener);
    this.descs = descs;
    this.unitKinds = unitKinds;
    fields = new JComponent[descs.length];
    lblUnits = new JLabel[descs.length];
    // The coarse frequency units start as the first human coarse frequency units. They are set
    // before jbInit because getUnits reads them for the units labels.
    setFreqCoarseUnits(Const.getFreqHumanCoarseUnits()[0]);
    jbInit(title, names);
  }

  private void jbInit(String title, String[] names) {
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createTitledBorder(title));
    for (int i = 0; i < descs.length; i++) {
      final int line = i;
      // A negative kind selects a combo box whose items are the descriptor's names; the selected
      // index is later mapped back to a value through the same descriptor.
      if (unitKinds[i] < 0) {
        JComboBox<String> cb = new JComboBox<>(descs[i].getNames());
        cb.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) { fieldChanged(line); }
        });
        fields[i] = cb;
      } else {
        JTextField tf = new JTextField(8);
        tf.setHorizontalAlignment(SwingConstants.RIGHT);
        tf.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) { fieldChanged(line); }
        });
        // Text fields report a change on Enter and also when they lose focus, so a value that is
        // typed and then left is still applied.
        tf.addFocusListener(new FocusAdapter() {
          public void focusLost(FocusEvent e) { fieldChanged(line); }
        });
        fields[i] = tf;
      }
      lblUnits[i] = new JLabel(unitKinds[i] < 0 ? "" : getUnits(i).getNameSq());
      addLine(i, new JLabel(names[i] + ":"), fields[i], lblUnits[i]);
    }
    // The rows after the field lines hold the duration, the volume and the info text. The info
    // text spans all three columns and takes the leftover space with weight 1.0, so the lines stay
    // packed at the top left.
    addLine(descs.length, lblDuration, lblDurationVal, new JLabel());
    addLine(descs.length + 1, lblVolume, lblVolumeVal, new JLabel());
    add(lblInfoVal, new GridBagConstraints(0, descs.length + 2, 3, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
  }

  private void addLine(int row, JComponent name, JComponent value, JComponent units) {
    Insets insets = new Insets(2, 5, 2, 5);
    add(name, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, insets, 0, 0));
    add(value, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, insets, 0, 0));
    add(units, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, insets, 0, 0));
  }

  /**
   * Any kind other than UNITS_FREQ and UNITS_DIST, UNITS_OWN included, uses the descriptor's
   * external units.
   */
  private Units<?> getUnits(int line) {
    switch (unitKinds[line]) {
      case UNITS_FREQ: return freqCoarseUnits;
      case UNITS_DIST: return distUnits;
      default: return descs[line].getExtUnits();
    }
  }

  /** Internal value shown by a line. */
  private int getFieldValue(int line) {
    // For a combo box, the selected index is mapped to the descriptor's integer value. For a text
    // field, the text is converted in the line's units.
    if (unitKinds[line] < 0)
      return (int)descs[line].getIntValueByIndex(((JComboBox<?>)fields[line]).getSelectedIndex());
    return getFromTextField((JTextField)fields[line], descs[line], getUnits(line));
  }

  private void fieldChanged(int line) {
    // Skips the events that fire while setEditorFields fills the lines, so loading a program does
    // not write its own values back one by one.
    if (initFields)
      return;
    maintainEditedProgram(descs[line].getMnemonic(), getFieldValue(line));
    calculateProgramChars();
  }

  protected void setEditorFields(AbstractProgram program) {
    FieldStruct op = program.getOperation();
    setOperationOption(program.getOperationOption());
    initFields = true;
    for (int i = 0; i < descs.length; i++) {
      // The operation's long value is narrowed to int, the type every line works with.
      int value = (int)op.longValue(descs[i].getMnemonic());
      if (unitKinds[i] < 0)
        ((JComboBox<?>)fields[i]).setSelectedIndex(descs[i].getIndexByIntValue(value));
      else
        setText((JTextField)fields[i], value, descs[i], getUnits(i));
    }
    initFields = false;
    // The characteristics are recalculated once, after all lines are set, because every per-line
    // recalculation was suppressed while initFields was true.
    calculateProgramChars();
  }

  public void setProgramFromEditorFields(AbstractProgram program) {
    // The fields not shown here keep the values of the program being edited.
    program.put(editedProgram);
    program.putOperationOption(operationOption);
    // The shown lines are written last, so their values replace the ones just copied from the
    // edited program.
    FieldStruct op = program.getOperation();
    for (int i = 0; i < descs.length; i++)
      op.put(descs[i].getMnemonic(), getFieldValue(i));
  }

  protected void calculateProgramChars(AbstractProgram prog) {
    // estimateTimes is called before the duration is read. The duration is then shown in seconds
    // with 3 decimals.
    prog.estimateTimes();
    lblDurationVal.setText(FC.doubleToString(prog.getDuration(U_s.get()), 3) + " " + U_s.get().getName());
    displayOnDiskVolumeInfo((OpSpec_AbstractProgram)prog.getOperation(), lblVolume, lblVolumeVal);
    lblInfoVal.setText(getInfo(prog));
  }

  /** One line of facts about the program, shown below the fields. */
  protected String getInfo(AbstractProgram prog) {
    // The default info is the count of unique frequencies in the program; subclasses may show
    // something else.
    return "Frequencies: " + prog.getTotalUniqueFrequencies();
  }
}
