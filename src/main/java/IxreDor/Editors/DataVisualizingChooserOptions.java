package IxreDor.Editors;

import General.ApplicationProperties;

import IxreDor.AllProcSteps;
import IxreDor.OperationDPs;

/**
 * Which processing step's data of each branch of an operation's data processing is shown in the
 * hot viewer: one chosen step ident per branch (per DP index of its greatest DP).
 */
public class DataVisualizingChooserOptions {
  private String prefix;
  private int operationCode;
  private OperationDPs operationDPs;
  /** Chosen step ident of each DP index; meaningful for the greatest DPs of the branches. */
  private int[] chosenSteps;

  public DataVisualizingChooserOptions(String prefix, int operationCode) {
    this.prefix = prefix;
    this.operationCode = operationCode;
    operationDPs = AllProcSteps.getOperationDPs(operationCode);
    // Entries hold 0 until setDefaults() or get() fills them.
    chosenSteps = new int[operationDPs.getNumberOfDPs()];
  }

  /** The last step of each branch is shown. */
  public void setDefaults() {
    for (int i = 0; i < chosenSteps.length; i++) {
      int[] steps = operationDPs.getStepIdentsByDPIndex(operationDPs.getDPIndex(i));
      // This takes the last step ident of each DP's list, so every list must be non-empty.
      chosenSteps[i] = steps[steps.length - 1];
    }
  }

  private String key() {
    // Each prefix and operation mnemonic gets its own property key.
    return prefix + "DataVisualizing." + AllProcSteps.getOpMnem(operationCode);
  }

  /** Reads the chosen steps; values that are no step of their branch are left as they were. */
  public void get(ApplicationProperties ap) {
    // The current values serve as the default. A stored array of a different length, e.g. from a
    // different number of DPs, is ignored as a whole.
    int[] values = ap.get(key(), chosenSteps);
    if (values == null || values.length != chosenSteps.length) return;
    for (int i = 0; i < values.length; i++)
      if (isStepOf(i, values[i])) chosenSteps[i] = values[i];
  }

  public void put(ApplicationProperties ap) {
    ap.put(key(), chosenSteps);
  }

  private boolean isStepOf(int index, int stepIdent) {
    int[] steps = operationDPs.getStepIdentsByDPIndex(operationDPs.getDPIndex(index));
    for (int i = 0; i < steps.length; i++)
      if (steps[i] == stepIdent) return true;
    return false;
  }

  private int position(int dpIndex) {
    for (int i = 0; i < chosenSteps.length; i++)
      if (operationDPs.getDPIndex(i) == dpIndex) return i;
    // With -1, getChosenStep throws ArrayIndexOutOfBoundsException for a DP index that is not in
    // the operation.
    return -1;
  }

  public int getOperationCode() {
    return operationCode;
  }

  public String getOperationName() {
    return AllProcSteps.getOpName(operationCode);
  }

  public OperationDPs getOperationDPs() {
    return operationDPs;
  }

  public int getChosenStep(int dpIndex) {
    return chosenSteps[position(dpIndex)];
  }

  public void setChosenStep(int dpIndex, int stepIdent) {
    int pos = position(dpIndex);
    // Only a step of that DP's own list is accepted.
    if (!isStepOf(pos, stepIdent))
      throw new IllegalArgumentException("step " + stepIdent + " is not in DP " + dpIndex);
    chosenSteps[pos] = stepIdent;
  }
}
