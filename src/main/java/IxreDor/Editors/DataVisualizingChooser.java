/*
 * Builds one tab for each branch of the operation's DPs, taking as branches the DPs for which
 * isGreatestInBranch() holds, and in each tab a radio button group over that DP's step idents, so
 * one step can be picked per branch. Tab k, branchDPs[k] and rbSteps[k] all share the index k. The
 * choice stays in the buttons until accept() writes it into the options and records whether it
 * differed; reset() and setFields() load the buttons from options. Clicks and the keyboard moves
 * notify the listeners through fireActionPerformed().
 */
package IxreDor.Editors;

import General.EventEnabledPanel;
import General.Search;

import IxreDor.AllProcSteps;
import IxreDor.OperationDPs;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Choice of the processing step whose data is shown, one tab per branch of the operation's data
 * processing, one radio button per step of the branch. The choice is edited in the fields and
 * goes into the options on accept().
 */
public class DataVisualizingChooser extends EventEnabledPanel {
  private DataVisualizingChooserOptions options;
  private OperationDPs operationDPs;
  private int[] notProgramControllableOptionalSteps;
  /** DP index of the branch of each tab. */
  private int[] branchDPs;
  private JRadioButton[][] rbSteps;
  private JTabbedPane tabbedPane = new JTabbedPane();
  private boolean changed = false;

  public DataVisualizingChooser(DataVisualizingChooserOptions options, int[] notProgramControllableOptionalSteps) {
    this.options = options;
    // A null array is taken as no such steps, so Search.scan() below always gets an array.
    this.notProgramControllableOptionalSteps =
      notProgramControllableOptionalSteps == null ? new int[0] : notProgramControllableOptionalSteps;
    operationDPs = options.getOperationDPs();
    // This pass only sizes branchDPs and rbSteps; the building loop must skip by the same test or
    // k would not match n.
    int n = 0;
    for (int i = 0; i < operationDPs.getNumberOfDPs(); i++)
      if (operationDPs.isGreatestInBranch(operationDPs.getDPIndex(i))) n++;
    branchDPs = new int[n];
    rbSteps = new JRadioButton[n][];
    ActionListener edited = new ActionListener() {
      public void actionPerformed(ActionEvent e) { fireActionPerformed(); }
    };
    for (int i = 0, k = 0; i < operationDPs.getNumberOfDPs(); i++) {
      int dp = operationDPs.getDPIndex(i);
      if (!operationDPs.isGreatestInBranch(dp)) continue;
      branchDPs[k] = dp;
      int[] steps = operationDPs.getStepIdentsByDPIndex(dp);
      JPanel pnl = new JPanel(new GridLayout(steps.length, 1));
      ButtonGroup group = new ButtonGroup();
      rbSteps[k] = new JRadioButton[steps.length];
      for (int s = 0; s < steps.length; s++) {
        String name = AllProcSteps.getPsName(steps[s]);
        // The step is only marked in its label; it can still be chosen.
        if (Search.scan(this.notProgramControllableOptionalSteps, steps[s]) >= 0)
          name += " (optional, not set by program)";
        rbSteps[k][s] = new JRadioButton(name);
        rbSteps[k][s].addActionListener(edited);
        group.add(rbSteps[k][s]);
        pnl.add(rbSteps[k][s]);
      }
      tabbedPane.addTab(operationDPs.getNameByDPIndex(dp), pnl);
      k++;
    }
    setLayout(new BorderLayout());
    add(tabbedPane, BorderLayout.CENTER);
    // If an option's chosen step is not among its branch's steps, no button of that tab is
    // selected.
    reset();
  }

  public DataVisualizingChooserOptions getDataVisualizingChooserOptions() {
    return options;
  }

  /** Shows the choice of the given options in the fields. */
  public void setFields(DataVisualizingChooserOptions options) {
    for (int k = 0; k < branchDPs.length; k++) {
      int[] steps = operationDPs.getStepIdentsByDPIndex(branchDPs[k]);
      int chosen = options.getChosenStep(branchDPs[k]);
      for (int s = 0; s < steps.length; s++)
        rbSteps[k][s].setSelected(steps[s] == chosen);
    }
  }

  /** Fields back to the options. */
  public void reset() {
    setFields(options);
  }

  /**
   * With no button selected, the options' own step is returned, so such a tab counts as unchanged
   * and accept() keeps its step.
   */
  private int getFieldStep(int k) {
    int[] steps = operationDPs.getStepIdentsByDPIndex(branchDPs[k]);
    for (int s = 0; s < steps.length; s++)
      if (rbSteps[k][s].isSelected()) return steps[s];
    return options.getChosenStep(branchDPs[k]);
  }

  public boolean isFieldsChanged() {
    for (int k = 0; k < branchDPs.length; k++)
      if (getFieldStep(k) != options.getChosenStep(branchDPs[k])) return true;
    return false;
  }

  /** Fields into the options; isChanged() then tells whether they changed the options. */
  public void accept() {
    // The change is found before the options are written, since afterwards fields and options
    // would always match.
    changed = isFieldsChanged();
    // Each value written is a step ident from the branch's own list or the step already in the
    // options.
    for (int k = 0; k < branchDPs.length; k++)
      options.setChosenStep(branchDPs[k], getFieldStep(k));
  }

  public boolean isChanged() {
    return changed;
  }

  /** Shows the tab of the branch of the given DP index. */
  public void selectBranch(int branchDPIndex) {
    for (int k = 0; k < branchDPs.length; k++)
      if (branchDPs[k] == branchDPIndex) tabbedPane.setSelectedIndex(k);
  }

  /**
   * Returns 0 when no button is selected, so chooseNext() then selects the second step (0 + 1) and
   * focusOnChosen() goes to the first.
   */
  private int getChosenIndex(int k) {
    for (int s = 0; s < rbSteps[k].length; s++)
      if (rbSteps[k][s].isSelected()) return s;
    return 0;
  }

  private void choose(int delta) {
    int k = tabbedPane.getSelectedIndex();
    if (k < 0) return;
    int s = getChosenIndex(k) + delta;
    // Moves stop at the ends instead of wrapping: at the last step chooseNext() does nothing and
    // fires no event.
    if (s < 0 || s >= rbSteps[k].length) return;
    rbSteps[k][s].setSelected(true);
    rbSteps[k][s].requestFocus();
    fireActionPerformed();
  }

  public void choosePrevious() { choose(-1); }
  public void chooseNext()     { choose(1); }

  public void focusOnChosen() {
    int k = tabbedPane.getSelectedIndex();
    if (k >= 0) rbSteps[k][getChosenIndex(k)].requestFocus();
  }

  /**
   * Focus goes to the chosen button of the shown tab rather than to the panel itself.
   */
  public void requestFocus() {
    focusOnChosen();
  }

  public void moveToNextTab() {
    int n = tabbedPane.getTabCount();
    // Tabs wrap around: with 3 tabs, next from 2 gives 0.
    if (n > 0) tabbedPane.setSelectedIndex((tabbedPane.getSelectedIndex() + 1) % n);
    focusOnChosen();
  }

  public void moveToPrevTab() {
    int n = tabbedPane.getTabCount();
    // Adding n keeps the operand nonnegative, since Java's % keeps the sign: previous from 0 with
    // 3 tabs is (0 + 3 - 1) % 3 = 2.
    if (n > 0) tabbedPane.setSelectedIndex((tabbedPane.getSelectedIndex() + n - 1) % n);
    focusOnChosen();
  }

  /**
   * Key events are ignored here; the moves are offered by the public methods above.
   */
  public void keyTyped(KeyEvent e) {}
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}
}
